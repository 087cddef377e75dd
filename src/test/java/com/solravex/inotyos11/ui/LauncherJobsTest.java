/*
 * Runs SettingControlNotyActivity and RequestPermissionActivity under Robolectric and checks which
 * system screens, dialogs, preferences and service intents their taps lead to. Permission state is
 * set through Robolectric's settings shadows and the enabled_notification_listeners secure
 * setting. Answers come back through ShadowActivity.receiveResult or dialog button clicks, each
 * followed by draining the main looper. Some tests also start NotyControlCenterService and check
 * the overlay windows it adds. tearDown destroys the service and clears its static instance so one
 * test's service is not seen by the next.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotificationListener;
import com.solravex.inotyos11.service.NotyControlCenterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import unnamed.PreferenceStore;

/** The launcher screen as the app starts it, with and without the service running. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private Application app;
    private PreferenceStore prefs;
    private ServiceController<NotyControlCenterService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // A blank operator name, so the service built in some tests starts from the same telephony
        // state.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("");
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // Cleared even when the test started no service.
        ReflectionHelpers.setStaticField(NotyControlCenterService.class, "instance", null);
    }

    private void setNotificationAccess(boolean on) {
        // The secure setting lists enabled listeners as flattened component names; an empty string
        // leaves none enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                on ? new ComponentName(app, NotificationListener.class).flattenToString() : "");
    }

    private NotyControlCenterService startService() {
        service = Robolectric.buildService(NotyControlCenterService.class).create();
        // The same reflective connect as in ServiceJobsTest, which adds the overlay windows.
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        return service.get();
    }

    private static void click(Dialog dialog, int which) {
        // The dialog can be either the framework or the support-library AlertDialog; both are
        // handled. The idle runs whatever the click posted.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void allow() {
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void startAsksForEachAccessInTurnAndTheSwitchShowsTheRunningService() {
        ShadowSettings.setCanDrawOverlays(false);
        // setup() shows the first explanation dialog, which allow() answers.
        ActivityController<SettingControlNotyActivity> c = Robolectric.buildActivity(SettingControlNotyActivity.class).setup();
        ShadowActivity sa = shadowOf(c.get());
        Switch serviceSwitch = c.get().findViewById(R.id.noty_access_switch);
        assertFalse(serviceSwitch.isChecked());

        allow();
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, r.intent.getAction());
        // Notification access is asked with request code 15 and overlay permission with 8.
        assertEquals(15, r.requestCode);
        // Granted before the result is delivered, as it would be by the time the user comes back.
        setNotificationAccess(true);
        sa.receiveResult(r.intent, Activity.RESULT_OK, null);
        allow();
        r = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals(8, r.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        sa.receiveResult(r.intent, Activity.RESULT_OK, null);
        allow();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, sa.getNextStartedActivity().getAction());

        // The system now runs the service; back on the screen the switch shows it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, NotyControlCenterService.class);
        // Registers the service as running in the ActivityManager shadow; pause and resume make
        // the screen read it again.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        c.pause().resume();
        assertTrue(serviceSwitch.isChecked());
    }

    @Test
    public void permissionChainSkipsGrantedStepsAndTheSwitchAsksForTheFirstMissingOne() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingControlNotyActivity a = Robolectric.buildActivity(SettingControlNotyActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        allow();
        setNotificationAccess(true);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        allow(); // overlay already allowed: straight to accessibility
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, sa.getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(false);
        Switch serviceSwitch = a.findViewById(R.id.noty_access_switch);
        serviceSwitch.performClick();
        // The tap flips the switch at first; the negative answer then resets it to the service's
        // real state.
        assertTrue(serviceSwitch.isChecked());
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(serviceSwitch.isChecked()); // it shows the service, not the tap
        serviceSwitch.performClick();
        allow();
        // With only the overlay permission missing, the chain asks with request code 8.
        assertEquals(8, sa.getNextStartedActivityForResult().requestCode);
        setNotificationAccess(false);
        serviceSwitch.performClick();
        allow();
        // With notification access missing too, the first step (15) is asked instead.
        assertEquals(15, sa.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void handlesAreTurnedOffAfterConfirmingAndOnAgainInTheRunningService() {
        setNotificationAccess(true);
        NotyControlCenterService s = startService();
        // The service's own handle views, compared against the window list below.
        View controlView = ReflectionHelpers.getField(s, "controlView");
        View notyView = ReflectionHelpers.getField(s, "notyView");
        SettingControlNotyActivity a = Robolectric.buildActivity(SettingControlNotyActivity.class).setup().get();

        click(a, R.id.control_toggle_row);
        // The window stays until the confirmation is answered.
        assertTrue(windows().contains(controlView));
        allow();
        // Read with a default of true, so false proves the off state was written.
        assertFalse(prefs.getBoolean("enable_control_notification_clone", true));
        assertFalse(((Switch) a.findViewById(R.id.control_switch)).isChecked());
        assertFalse(windows().contains(controlView));
        click(a, R.id.noty_toggle_row);
        allow();
        assertFalse(windows().contains(notyView));

        // Turning the handles back on is done by the row clicks alone, with no dialog answered.
        click(a, R.id.control_toggle_row);
        click(a, R.id.noty_toggle_row);
        assertTrue(prefs.getBoolean("enable_control_notification_clone", false));
        assertTrue(((Switch) a.findViewById(R.id.noty_switch)).isChecked());
        assertTrue(windows().contains(controlView));
        assertTrue(windows().contains(notyView));
    }

    @Test
    public void rowsOpenTheirScreensAndIntentsAndBackShowsTheRateDialogUntilRated() {
        setNotificationAccess(true);
        SettingControlNotyActivity a = Robolectric.buildActivity(SettingControlNotyActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        click(a, R.id.vibrator_row);
        // Toggled with no dialog; the default of true makes false a written value.
        assertFalse(prefs.getBoolean("vibrator", true));
        assertFalse(((Switch) a.findViewById(R.id.vibrator_switch)).isChecked());
        click(a, R.id.vibrator_row);
        assertTrue(prefs.getBoolean("vibrator", false));

        int[] rows = {R.id.touch_settings_row, R.id.touch_settings_row_alt, R.id.touch_settings_row_secondary,
                R.id.customize_control_row, R.id.music_player_row};
        Class<?>[] screens = {SettingTouchActivity.class, SettingTouchActivity.class, SettingTouchActivity.class,
                CustomizeControlActivity.class, ChooseMusicPlayerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            // Each row starts its screen by explicit component class.
            assertEquals(screens[i].getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }
        click(a, R.id.share_row);
        Intent share = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        click(a, R.id.feedback_row);
        assertEquals("mailto:" + a.getString(R.string.support_email), sa.getNextStartedActivity().getDataString());
        click(a, R.id.link_row);
        assertEquals(a.getString(R.string.another_onapp_link), sa.getNextStartedActivity().getDataString());

        click(a, R.id.back_press_dialog_row);
        // Dismisses the dialog the row opened, so the later getLatestDialog sees the one Back
        // opens.
        ShadowDialog.getLatestDialog().dismiss();
        a.onBackPressed();
        // Back shows the rate dialog and does not finish until key_is_rate is true in the
        // preferences named after the package.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("key_is_rate", true).commit();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private RecyclerView openBackgroundDialog(SettingControlNotyActivity a) {
        click(a, R.id.storage_permission_row);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // A 600 px wide, at most 1000 px tall measure and layout make the list create its item
        // views, which getChildAt then returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void backgroundStyleThreeAsksForCaptureAndHandsTheGrantToTheServiceOthersClearIt() {
        setNotificationAccess(true);
        startService();
        SettingControlNotyActivity a = Robolectric.buildActivity(SettingControlNotyActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        click(a, R.id.storage_permission_row); // asks for storage first
        // Storage is asked first, with request code 17.
        assertEquals(17, sa.getLastRequestedPermission().requestCode);
        // The user grants exactly what was asked; the next tap opens the dialog.
        shadowOf(app).grantPermissions(sa.getLastRequestedPermission().requestedPermissions);

        // Item 3 is the capture style, which starts the capture prompt with request code 51.
        openBackgroundDialog(a).getChildAt(3).performClick();
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(51, r.requestCode);
        sa.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        // Refused, the former choice of 0 stays saved.
        assertEquals(0, prefs.getInt("background_selected_notification", -1)); // refused: former choice

        openBackgroundDialog(a).getChildAt(3).performClick();
        r = sa.getNextStartedActivityForResult();
        sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent("grant"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotyControlCenterService.class.getName(), started.getComponent().getClassName());
        assertEquals(111, started.getIntExtra("extra_action", 0));
        assertEquals(Activity.RESULT_OK, started.getIntExtra("resultCode", 0));
        // The grant goes to the service tagged 111, with the result code and data intent as
        // extras, and style 3 is saved.
        assertEquals("grant", ((Intent) started.getParcelableExtra("resultIntent")).getAction());
        assertEquals(3, prefs.getInt("background_selected_notification", 0));

        openBackgroundDialog(a).getChildAt(1).performClick();
        // Any other style sends 112 and saves its own index.
        assertEquals(112, shadowOf(app).getNextStartedService().getIntExtra("extra_action", 0));
        assertEquals(1, prefs.getInt("background_selected_notification", 0));
    }

    @Test
    public void requestPermissionActivityAsksForEachKindAndFinishes() {
        String[] asks = {Manifest.permission.WRITE_SETTINGS, Manifest.permission.CAMERA, RequestPermissionActivity.REQUEST_CAPTURE};
        for (String ask : asks) {
            Intent intent = new Intent(app, RequestPermissionActivity.class).putExtra(RequestPermissionActivity.EXTRA_PERMISSIONS, new String[]{ask});
            RequestPermissionActivity a = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
            ShadowActivity sa = shadowOf(a);
            // Write settings opens the app's settings page, camera is a runtime request, and
            // capture is a prompt for result.
            if (ask.equals(Manifest.permission.WRITE_SETTINGS)) {
                Intent page = sa.getNextStartedActivity();
                assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
                assertEquals("package:" + app.getPackageName(), page.getDataString());
            } else if (ask.equals(Manifest.permission.CAMERA)) {
                assertEquals(ask, sa.getLastRequestedPermission().requestedPermissions[0]);
                assertFalse(a.isFinishing());
                // 0 is PackageManager.PERMISSION_GRANTED, so the camera request is answered as
                // granted.
                a.onRequestPermissionsResult(sa.getLastRequestedPermission().requestCode, new String[]{ask}, new int[]{0});
            } else {
                sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
                assertNull(shadowOf(app).getNextStartedService()); // a refused capture hands on nothing
            }
            // Each kind of request ends with the activity finishing.
            assertTrue(ask, a.isFinishing());
        }
    }
}
