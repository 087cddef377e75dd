/*
 * Drives NotyControlCenterService under Robolectric as the system would. start() creates it, calls
 * its onServiceConnected and reads back the three overlay views it adds, cast in order to the noty
 * handle, the control handle and the main panel. Tests then feed raw touch events to the handles,
 * send broadcasts and onStartCommand intents, and check layout params, visibility, translations
 * and saved preferences. Capture and recording grants are produced by running
 * RequestPermissionActivity and answering the activity it starts for result, so the service
 * receives whatever intent that activity hands on. Static state is reset before each test, and the
 * service is destroyed after it.
 */
package com.solravex.inotyos11.service;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.ui.SettingTouchActivity;
import com.solravex.inotyos11.view.TouchImageView;
import com.solravex.inotyos11.view.control.ControlCenterView;
import com.solravex.inotyos11.view.control.group5.ScreenRecordActionView;
import com.solravex.inotyos11.view.noty.NotyCenterView;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.ControlItemStore;
import unnamed.PreferenceStore;
import unnamed.ScreenFrameReader;

/** NotyControlCenterService as the system starts it, driven through its handles and intents. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private Application app;
    private PreferenceStore prefs;
    private ServiceController<NotyControlCenterService> controller;
    private NotyControlCenterService service;
    /**
     * Filled by start(), so these stay null in a test until it calls start().
     */
    private TouchImageView notyTouch, controlTouch;
    private View mainView;
    private ControlCenterView controlCenter;
    private NotyCenterView notyCenter;
    /**
     * Display size in pixels, used to place touches at the far edges and to derive expected
     * positions.
     */
    private int width, height;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tests write here before start() to seed what the service reads on connect. They read it
        // after drags to see what the service saved.
        prefs = new PreferenceStore(app);
        // These statics outlive a test, so without resetting them an open settings screen or a
        // running recording would carry into the next test.
        SettingTouchActivity.isActivityVisible = false;
        ScreenRecordActionView.recordState = ScreenRecordActionView.RecordState.STOP;
        // The panel's slots come from ControlItemStore, which keeps the first test's preferences.
        ReflectionHelpers.setStaticField(ControlItemStore.class, "instance", null);
        ControlItemStore.selectedNames = null;
        // Blank by default; only the status-row test sets its own operator name.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("");
        // The app targets API 28, where a capture needs no callback registered first (change
        // 269849258 starts at 34); Robolectric's compat framework has every change on.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    @After
    public void tearDown() {
        // Undoes the compat override from setUp so it does not reach later tests.
        Compatibility.clearOverrides();
        // controller stays null when a test fails before start().
        if (controller != null) controller.destroy();
        SettingTouchActivity.isActivityVisible = false;
    }

    /** onCreate, then onServiceConnected, as the system does once the user enables the service. */
    private void start() {
        controller = Robolectric.buildService(NotyControlCenterService.class).create();
        service = controller.get();
        // The views are read only after this call and one idle pass, so the indexes below rely on
        // the order in which the service adds them.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        idle(0);
        List<View> views = windows();
        notyTouch = (TouchImageView) views.get(0);
        controlTouch = (TouchImageView) views.get(1);
        mainView = views.get(2);
        controlCenter = mainView.findViewById(R.id.control_center_view_notification_clone);
        notyCenter = mainView.findViewById(R.id.noty_center_view_notification_clone);
        width = app.getResources().getDisplayMetrics().widthPixels;
        height = app.getResources().getDisplayMetrics().heightPixels;
    }

    private List<View> windows() {
        // The views currently added through the application's window manager, read from its
        // Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The flags the service set (the window manager adds FLAG_HARDWARE_ACCELERATED). */
    private static int flags(View window) {
        // Example: if the service set 824, the window reads back 824 with the hardware bit added,
        // and clearing that bit gives back 824 for the assertions.
        return params(window).flags & ~WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. Because the event goes
        // straight to v, x and y are in v's own coordinates.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * waitMs of main-looper time passes between the move and the release. A wait of 0 makes a
     * quick release, 400 a slow one, which the fling cases below depend on.
     */
    private static void pull(View v, float x0, float y0, float x1, float y1, long waitMs) {
        touch(v, ACTION_DOWN, x0, y0);
        touch(v, ACTION_MOVE, x1, y1);
        idle(waitMs);
        touch(v, ACTION_UP, x1, y1);
    }

    /** A screen-capture grant as the system returns it: an intent holding a projection binder. */
    private static Intent captureGrant() {
        final Binder binder = new Binder();
        // Every proxied IMediaProjection call returns false, 0, 0L or null, except asBinder, which
        // returns the binder.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, args) -> {
                    Class<?> t = m.getReturnType();
                    if (m.getName().equals("asBinder")) return binder;
                    if (t == boolean.class) return false;
                    if (t == int.class) return 0;
                    if (t == long.class) return 0L;
                    return null;
                });
        // After attachInterface, queryLocalInterface on the binder returns the proxy, so code that
        // turns the binder back into an IMediaProjection gets it without a real system call.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The binder rides under the extra key the platform's MediaProjectionManager reads from
        // the prompt's result data.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** Runs RequestPermissionActivity as ActionLauncher started it and grants the capture. */
    private Intent grantThrough(Intent request) {
        return answer(request, Activity.RESULT_OK, captureGrant());
    }

    /** The system's capture prompt answered with Cancel. */
    private Intent refuseThrough(Intent request) {
        return answer(request, Activity.RESULT_CANCELED, null);
    }

    private Intent answer(Intent request, int result, Intent data) {
        // setup() runs create, start and resume; by then the activity must have started the system
        // prompt for result. receiveResult plays the user's answer back to it.
        RequestPermissionActivity a = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, result, data);
        assertTrue(a.isFinishing());
        // The service intent the activity started in answer, or null if it started none, as after
        // a refusal.
        return shadowOf(app).getNextStartedService();
    }

    private static String asked(Intent request) {
        // Only the first requested permission is compared.
        return request.getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS)[0];
    }

    @Test
    public void connectingAddsTheOverlayWindowsAndRestoresTheSavedPositions() {
        // Seeded before start so the restored x shows in the control handle's params.
        prefs.putInt("control_x_notification_clone", 150);
        start();
        assertEquals(3, windows().size());
        assertEquals(150, params(controlTouch).x);
        assertEquals(Gravity.TOP | Gravity.LEFT, params(controlTouch).gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(mainView).type);
        assertEquals(824, flags(mainView)); // passes every touch through
        assertEquals(View.GONE, controlCenter.getVisibility());
        // The noty panel rests one full panel height above its open position, hidden past the top
        // edge.
        assertEquals(-notyCenter.getLayoutParams().height, (int) notyCenter.getTranslationY());
    }

    @Test
    public void pullingTheControlHandleOpensThePanelAndItsCloseGivesTheScreenBack() {
        start();
        // A 198 px pull down from the top edge with an instant release opens the panel.
        pull(controlTouch, 240, 2, 240, 200, 0);
        assertEquals(View.VISIBLE, controlCenter.getVisibility());
        assertEquals(800, flags(mainView));
        assertEquals(4870, mainView.getSystemUiVisibility());
        idle(400);
        // After 400 ms the panel background has faded to full opacity.
        assertEquals(1f, controlCenter.findViewById(R.id.background_imagveview).getAlpha(), 0.01f);
        // A tap on empty space closes it through ControlCenterListener.onClose.
        touch(controlCenter.findViewById(R.id.center_touch_layout), ACTION_DOWN, 10, 10);
        idle(500);
        // Once closed, the main window's flags and system UI visibility return to 312 and 0.
        assertEquals(View.GONE, controlCenter.getVisibility());
        assertEquals(312, flags(mainView));
        assertEquals(0, mainView.getSystemUiVisibility());
    }

    @Test
    public void pullBelowTheOpenThresholdFollowsThenCloses() {
        start();
        // height / 5 is integer division before the 0.4 factor. For a height of 800 that is 160 *
        // 0.4 = 64, less 2 gives 62 px, just short of the threshold.
        int small = (int) (height / 5 * 0.4f) - 2;
        touch(controlTouch, ACTION_DOWN, 240, 2);
        touch(controlTouch, ACTION_MOVE, 240, 2 + small);
        assertEquals(View.VISIBLE, controlCenter.getVisibility());
        // While the finger is down the panel follows it but the window keeps 824. After a release
        // short of the threshold it gets 312.
        assertEquals(824, flags(mainView));
        touch(controlTouch, ACTION_UP, 240, 2 + small);
        assertEquals(View.GONE, controlCenter.getVisibility());
        assertEquals(312, flags(mainView));
    }

    @Test
    public void pullingTheNotyHandleFromEachEdgeFollowsTheFingerAndSettlesOpen() {
        start();
        ActivityController<SettingTouchActivity> settings = Robolectric.buildActivity(SettingTouchActivity.class).setup();
        // Paused and stopped so the screen is not in front. The handle pulls then open the panel
        // instead of dragging the handle, as the drag test with the screen resumed shows.
        settings.pause().stop();
        int[] rows = {R.id.position_row_0, R.id.position_row_1, R.id.position_row_2, R.id.position_row_3};
        // Raw down and move per edge (top, left, bottom, right), 200 px inward.
        float[][] m = {{80, 2, 80, 202}, {2, 80, 202, 80}, {80, height - 2, 80, height - 202}, {width - 2, 80, width - 202, 80}};
        // Mid-pull translation: the panel starts a full screen dimension off its edge and has come
        // 200 px in. From the top that is -height + 200, from the right width - 200.
        float[] moved = {-height + 200, -width + 200, height - 200, width - 200};
        for (int edge = 0; edge < 4; edge++) {
            // Moves the noty handle to this edge; the idle lets the change reach the service
            // before the touches.
            settings.get().findViewById(rows[edge]).performClick();
            idle(0);
            touch(notyTouch, ACTION_DOWN, m[edge][0], m[edge][1]);
            touch(notyTouch, ACTION_MOVE, m[edge][2], m[edge][3]);
            // Edges 0 and 2 (top, bottom) move the panel along y; 1 and 3 move it along x.
            boolean vertical = edge % 2 == 0;
            assertEquals("edge " + edge, moved[edge], vertical ? notyCenter.getTranslationY() : notyCenter.getTranslationX(), 0.5f);
            touch(notyTouch, ACTION_UP, m[edge][2], m[edge][3]);
            idle(400);
            assertEquals("edge " + edge, 0f, vertical ? notyCenter.getTranslationY() : notyCenter.getTranslationX(), 0.5f);
            assertEquals(800, flags(mainView));
            // Closing and waiting returns the panel to hidden and the window to 312, so each edge
            // starts from the same state.
            notyCenter.close();
            idle(400);
            assertEquals(312, flags(mainView));
        }
    }

    @Test
    public void notyReleaseSettlesByFlingWindowAndQuarterDistance() {
        start();
        // For a panel 800 px tall, quarter is 200, so the two slow cases pull 180 and 220 px.
        int quarter = notyCenter.getLayoutParams().height / 4;
        // {distance, ms before release, stays open}: past a quarter it stays; short of it only a
        // release within 300 ms and past 50 px (a fling) does.
        int[][] cases = {{quarter - 20, 400, 0}, {quarter + 20, 400, 1}, {40, 0, 0}, {80, 0, 1}};
        for (int[] c : cases) {
            // Pulls down from y 2 by c[0] px, waiting c[1] ms before the release.
            pull(notyTouch, 80, 2, 80, 2 + c[0], c[1]);
            idle(400);
            String what = c[0] + " px after " + c[1] + " ms";
            // Open means a translation of 0; closed means minus the panel height.
            assertEquals(what, c[2] == 1 ? 0 : -notyCenter.getHeight(), notyCenter.getTranslationY(), 0.5f);
            notyCenter.close();
            idle(400);
            assertEquals(312, flags(mainView));
        }
    }

    @Test
    public void handlesAreDraggedWhileTouchSettingsShowAndSettingsApplyLive() {
        start();
        // Kept resumed, so handle touches drag the handles instead of opening panels.
        SettingTouchActivity settings = Robolectric.buildActivity(SettingTouchActivity.class).setup().get();
        // Both handles share this width; the noty handle sits at x 0, so its far end is at size.
        int size = params(controlTouch).width;
        // Dropped onto the noty handle (at 0), the control handle goes just past its end ...
        touch(controlTouch, ACTION_MOVE, size / 2 + 20, 5);
        // The move centres the handle on size/2 + 20, so its left edge is at 20 and it still
        // overlaps the noty handle.
        assertEquals(20, params(controlTouch).x);
        touch(controlTouch, ACTION_UP, size / 2 + 20, 5);
        // On release the overlap pushes it to x size, just past the noty handle, and that x is
        // saved.
        assertEquals(size, prefs.getInt("control_x_notification_clone", -1));
        // ... and with no room past it both go to the far end (onDrop).
        touch(notyTouch, ACTION_MOVE, width - 10, 5);
        touch(notyTouch, ACTION_UP, width - 10, 5);
        assertEquals(width - size, params(notyTouch).x);
        // Example: with width 480 and size 60, the noty handle lands at 420 and the control handle
        // at 360, to its left.
        assertEquals(width - 2 * size, params(controlTouch).x);
        assertEquals(width - 2 * size, prefs.getInt("control_x_notification_clone", -1));

        // Row 2 puts the handles at the bottom; the seek bar sets their width to 100.
        settings.findViewById(R.id.position_row_2).performClick();
        ((SeekBar) settings.findViewById(R.id.width_seekbar)).setProgress(100);
        for (int type = 2; type <= 3; type++) {
            // One broadcast per change type, each with a colour equal to its type. The colour
            // checks below show type 2 recolours the control handle and type 3 the noty handle.
            app.sendBroadcast(new Intent("broadcast_change_setting_touch_notification_clone")
                    .putExtra("change_type_notification_clone", type).putExtra("color_touch_notification_clone", type));
        }
        idle(0);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params(controlTouch).gravity);
        assertEquals(100, params(controlTouch).width);
        // At the new width of 100 the control handle sits at the far end, width - 100.
        assertEquals(width - 100, params(controlTouch).x);
        assertEquals(2, (int) ReflectionHelpers.getField(controlTouch, "color"));
        assertEquals(3, (int) ReflectionHelpers.getField(notyTouch, "color"));
    }

    @Test
    public void liveBackgroundAsksForTheGrantThenEachPullCapturesOneFrame() {
        // Background style 3 is the one that captures the screen.
        prefs.putInt("background_selected_notification", 3);
        start();
        // A short 10 px pull is enough to start the capture request; the 300 ms let it be started.
        pull(controlTouch, 240, 2, 240, 12, 0);
        idle(300);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.REQUEST_CAPTURE, asked(request));
        Intent grant = grantThrough(request);
        // The activity hands the grant on to the service tagged 111.
        assertEquals(111, grant.getIntExtra("extra_action", 0));
        service.onStartCommand(grant, 0, 1);
        Intent held = service.getResultIntent();
        assertNotNull(held);
        service.onStartCommand(grant.putExtra("resultIntent", captureGrant()), 0, 2);
        // A second 111 carrying a different result intent leaves the first grant in place.
        assertSame(held, service.getResultIntent()); // kept until 112

        shadowOf(app).clearNextStartedActivities();
        pull(controlTouch, 240, 2, 240, 12, 0);
        idle(300);
        // With a grant held, the next pull starts no permission request.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The reader gets the screen at an eighth of its size through a virtual display ...
        ScreenFrameReader reader = ReflectionHelpers.getField(service, "frameReader");
        // For example, a 480 px wide screen gives a 60 px wide capture.
        assertEquals(width / 8, reader.getScaledWidth());
        // Its frames are the display's size, so the whole screen comes through.
        assertEquals(width / 8, ReflectionHelpers.<ImageReader>getField(reader, "imageReader").getWidth());
        // The virtual display draws into the reader's surface.
        assertEquals(reader.getSurface(), ReflectionHelpers.<VirtualDisplay>getField(service, "captureDisplay").getSurface());
        // ... and its frame (a PNG) becomes the panel's background; the projection is let go.
        ImageView background = controlCenter.findViewById(R.id.background_imagveview);
        // Cleared so the check below can only see a drawable set from the frame.
        background.setImageDrawable(null);
        Bitmap frame = Bitmap.createBitmap(reader.getScaledWidth(), reader.getScaledHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The service is handed PNG bytes; the frame's width, not its content, is what the
        // assertion compares.
        service.onFrame(png.toByteArray());
        idle(0);
        assertEquals(frame.getWidth(), ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertNull(ReflectionHelpers.getField(service, "mediaProjection"));

        // Action 112 drops the held grant.
        service.onStartCommand(new Intent().putExtra("extra_action", 112), 0, 3);
        assertNull(service.getResultIntent());
    }

    /** Pulls the Control Center open and taps its Screen Record tile; the panel closes. */
    private void tapRecordTileInTheOpenPanel() {
        pull(controlTouch, 240, 2, 240, 200, 0);
        assertEquals(View.VISIBLE, controlCenter.getVisibility());
        idle(400);
        ScreenRecordActionView tile = ScreenRecordActionView.getInstance();
        // A 200 px square layout, so the touch at 100,100 lands inside the tile.
        tile.layout(0, 0, 200, 200);
        touch(tile, ACTION_DOWN, 100, 100);
        touch(tile, ACTION_UP, 100, 100);
        // 800 ms covers the tap's handling and the panel closing.
        idle(800);
    }

    @Test
    public void screenRecordTileRecordsUntilTheNotificationStopsItThenOpensTheVideo() {
        // The saved panel layout names only Screen Record, so the panel holds that tile.
        prefs.putString("control_customize_save_notification_clone", "Screen Record,");
        start();
        // A refused prompt puts the tile back to idle, and the handle opens the panel again.
        tapRecordTileInTheOpenPanel();
        assertEquals(View.GONE, controlCenter.getVisibility());
        // A refusal starts no service, and the record state stays STOP.
        assertNull(refuseThrough(shadowOf(app).getNextStartedActivity()));
        assertEquals(ScreenRecordActionView.RecordState.STOP, ScreenRecordActionView.recordState);
        tapRecordTileInTheOpenPanel();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.REQUEST_RECORD, asked(request));
        Intent grant = grantThrough(request);
        // A recording grant is tagged 113; after it the service posts its notification under
        // notificationId.
        assertEquals(113, grant.getIntExtra("extra_action", 0));
        service.onStartCommand(grant, 0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getNotification(NotyControlCenterService.notificationId);
        assertNotNull(shown);

        // While it records, the control handle asks about the recording instead of opening; a
        // refusal leaves the running recording alone ...
        pull(controlTouch, 240, 2, 240, 200, 0);
        assertEquals(View.GONE, controlCenter.getVisibility());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.REQUEST_RECORD, asked(again));
        refuseThrough(again);
        // The refused second prompt leaves the state at RECORD.
        assertEquals(ScreenRecordActionView.RecordState.RECORD, ScreenRecordActionView.recordState);
        // ... and a grant then does not start a second recording.
        Object recorder = ReflectionHelpers.getField(service, "recorder");
        service.onStartCommand(grant, 0, 2);
        // Sending 113 again keeps the same recorder object.
        assertSame(recorder, ReflectionHelpers.getField(service, "recorder"));

        // The notification's stop button sends 114.
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_view_record_button).performClick();
        idle(0);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(114, stop.getIntExtra("extra_action", 0));
        service.onStartCommand(stop, 0, 3);
        assertNull(shadowOf(nm).getNotification(NotyControlCenterService.notificationId));
        assertEquals(ScreenRecordActionView.RecordState.STOP, ScreenRecordActionView.recordState);
        // After stopping, the service opens the recorded video with ACTION_VIEW and an mp4 type.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
    }

    @Test
    public void panelStatusRowShowsAndFollowsTheRealState() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Set before start, so the status row reads them when it is built.
        shadowOf(tm).setSimOperatorName("Carrier X");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        start();
        View bar = notyCenter.findViewById(R.id.noty_center_status_bar);
        TextView carrier = bar.findViewById(R.id.signal_text);
        assertEquals("Carrier X", carrier.getText().toString());
        // The clock shows two-digit hours and minutes.
        assertTrue(((TextView) bar.findViewById(R.id.time_text)).getText().toString().matches("\\d\\d:\\d\\d"));

        // Sticky, so a receiver that registers afterwards still gets the battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(0);
        ImageView battery = bar.findViewById(R.id.battery_icon_image);
        assertEquals("87%", ((TextView) bar.findViewById(R.id.battery_level_text)).getText().toString());
        assertEquals(R.drawable.battery_ios_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());
        // The charging icon is used, and 87% gives the drawable level 8.
        assertEquals(8, battery.getDrawable().getLevel());
        ImageView signal = bar.findViewById(R.id.signal_image);
        assertEquals(R.drawable.airplainmode_ios, shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, carrier.getVisibility());
        ImageView wifiIcon = bar.findViewById(R.id.wifi_icon_image);
        TextView wifiText = bar.findViewById(R.id.wifi_text_view);
        assertEquals(View.GONE, wifiIcon.getVisibility());
        // With airplane mode on and wifi off, the carrier and wifi icon are hidden, and the wifi
        // text shows "4G" for LTE.
        assertEquals("4G", wifiText.getText().toString());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        wifi.setWifiEnabled(true);
        // With wifi back on at an RSSI of -50, the wifi_4 icon shows and the text is hidden.
        shadowOf(wifi.getConnectionInfo()).setRssi(-50);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(0);
        assertEquals(View.VISIBLE, carrier.getVisibility());
        assertEquals(View.VISIBLE, wifiIcon.getVisibility());
        assertEquals(View.GONE, wifiText.getVisibility());
        assertEquals(R.drawable.wifi_4, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
    }
}
