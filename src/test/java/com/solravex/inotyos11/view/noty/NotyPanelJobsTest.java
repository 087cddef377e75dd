/*
 * Drives the notification center panel through the helpers of NotyPanelTestBase (startService,
 * openPanel, post, touch, click, idle) and checks the job behind each control. Each test seeds
 * system state first, starts the service and opens the panel, then acts on views and checks the
 * rows, the drawables, the activities started and whether the overlay passes touches through
 * again. NotyApps and NotyCalendarProvider supply installed apps, usage and calendar events before
 * the service starts. NotyListenerShadow lets Clear All cancel notifications in bulk. setUp resets
 * FlashlightController's static state so that the torch state of one test does not carry into the
 * next.
 */
package com.solravex.inotyos11.view.noty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.receiver.LoadAppSuggestReceiver;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.CustomViewpager;
import com.solravex.inotyos11.view.noty.widget.EventCalendarView;
import com.solravex.inotyos11.view.noty.widget.IconCalendarView;
import com.solravex.inotyos11.view.noty.widget.SearchView;
import com.solravex.inotyos11.view.noty.widget.SuggestView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppSuggestManager;
import unnamed.FlashlightController;
import unnamed.NotificationGroup;
import unnamed.NotificationGroupManager;

/** Each job of the Notification Center, run from the panel as NotyControlCenterService hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotyListenerShadow.class)
public class NotyPanelJobsTest extends NotyPanelTestBase {
    /**
     * Captured once per test, so posted timestamps and alarm expectations are all measured from
     * the same instant; the alarm checks allow a 1000 ms tolerance for the time that passes until
     * the alarm is scheduled.
     */
    private long now;

    @Before
    public void setUp() {
        now = System.currentTimeMillis();
        // FlashlightController keeps its flag, its instance and its camera in static fields that
        // outlive a test; clearing all three makes each test start with the torch off and a fresh
        // controller and camera.
        FlashlightController.flashOn = false;
        ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
        ReflectionHelpers.setStaticField(FlashlightController.class, "camera", null);
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into "null", so an empty view fails an equality check
        // instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private int rows() {
        // Counts adapter items, which are groups, not attached child views; the clearing test
        // checks both.
        return notyList().getAdapter().getItemCount();
    }

    private Intent nextStarted() {
        // Each call consumes one started activity, so the calls must follow the order in which
        // activities were launched.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void panelOpensFromTheHandleAndClosesWhenSwipedAway() {
        startService();
        openPanel();
        assertEquals(0f, panel.getTranslationY(), 0.5f);
        assertTrue(NotyCenterView.isCollapsed);
        // While the panel is open, the overlay takes touches.
        assertFalse(overlayPassesTouches());

        // Swiped up from the bottom of the screen: the panel follows, then slides out and tells the
        // service, whose overlay lets touches through again.
        touch(panel, MotionEvent.ACTION_DOWN, width / 2f, height - 20);
        touch(panel, MotionEvent.ACTION_MOVE, width / 2f, height - 60);
        touch(panel, MotionEvent.ACTION_MOVE, width / 2f, height / 2f);
        // The panel tracks the finger's displacement from the down point: with the down at
        // height-20 and the finger at height/2, it rises by height/2-20, so a height of 800 gives
        // 380.
        assertEquals(height / 2f - 20, -panel.getTranslationY(), 1f);
        // The list does not reload under the finger that drags the panel.
        assertFalse(NotyCenterView.isCollapsed);
        touch(panel, MotionEvent.ACTION_UP, width / 2f, height / 2f);
        // Gives the slide-out animation time to finish; the panel ends a full screen height above
        // its open position.
        idle(400);
        assertEquals(-height, panel.getTranslationY(), 0.5f);
        assertTrue(NotyCenterView.isCollapsed);
        assertTrue(overlayPassesTouches());
    }

    @Test
    public void notificationsShowGroupedPerAppNewestFirstAndFollowTheFeed() {
        startService();
        post("com.example.mail", 1, "Mail one", now - 3000, null);
        post("com.example.chat", 7, "Chat", now - 2000, null);
        post("com.example.mail", 2, "Mail two", now - 1000, null);
        post(app.getPackageName(), 9, "Own", now - 500, null); // the app's own are left out
        openPanel();
        // Mail's newest notification (now-1000) is newer than Chat's (now-2000), so the mail group
        // comes first, and its two notifications show as "2 notifications".
        assertEquals(2, rows());
        assertEquals("Mail two", text(row(0), R.id.app_name_lower));
        assertEquals("2 notifications", text(row(0), R.id.count));
        assertEquals("Chat", text(row(1), R.id.app_name_lower));
        assertEquals(View.GONE, row(1).findViewById(R.id.first_divider).getVisibility());

        panel.close();
        idle(400);
        // Posted while the panel is closed; the newest notification of all, its group is expected
        // at the top, giving 3 rows.
        StatusBarNotification news = post("com.example.news", 3, "News", now, null);
        idle(100);
        assertEquals(3, rows());
        assertEquals("News", text(row(0), R.id.app_name_lower));

        // Removing the news group's only notification takes away its whole row.
        listener.onNotificationRemoved(news);
        idle(100);
        assertEquals(2, rows());
        assertEquals("Mail two", text(row(0), R.id.app_name_lower));
    }

    @Test
    public void groupExpandsAndCollapsesWithItsListAnimations() {
        startService();
        post("com.example.mail", 1, "Mail one", now - 2000, null);
        post("com.example.mail", 2, "Mail two", now - 1000, null);
        openPanel();
        NotificationGroup group = NotificationGroupManager.getInstance().getGroups().get(0);

        RecyclerView children = row(0).findViewById(R.id.child_list);
        // Expanding plays the child list's layout animation in normal order; collapsing plays it
        // reversed.
        click(row(0), R.id.expand_area);
        assertEquals(LayoutAnimationController.ORDER_NORMAL, children.getLayoutAnimation().getOrder());
        idle(500);
        assertEquals(NotificationGroup.GroupState.EXPANDED, group.getState());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.expanded_container).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.mask_view).getVisibility());
        // Looked up again after idling, so the assertions use the list the row holds now.
        children = row(0).findViewById(R.id.child_list);
        assertEquals(2, children.getAdapter().getItemCount());

        click(row(0), R.id.close_button);
        assertEquals(LayoutAnimationController.ORDER_REVERSE, children.getLayoutAnimation().getOrder());
        idle(500);
        assertEquals(NotificationGroup.GroupState.NONE, group.getState());
        assertEquals(View.GONE, row(0).findViewById(R.id.expanded_container).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.mask_view).getVisibility());
    }

    @Test
    public void notificationOpensFromItsCardItsViewButtonOrItsExpandedRowAndThePanelCloses() {
        startService();
        post("com.example.chat", 7, "Chat", now - 3000, openIntent("test.OPEN_CHAT"));
        post("com.example.mail", 1, "Mail one", now - 2000, openIntent("test.OPEN_MAIL_ONE"));
        post("com.example.mail", 2, "Mail two", now - 1000, openIntent("test.OPEN_MAIL_TWO"));

        openPanel();
        // row(1) is the chat card, because the mail group is newer.
        click(row(1), R.id.expand_area);
        idle(400);
        assertEquals("test.OPEN_CHAT", nextStarted().getAction());
        assertTrue(overlayPassesTouches());

        openPanel();
        // On the collapsed mail card this button opens the group's newest notification, Mail two.
        click(row(0), R.id.dismiss_button);
        idle(400);
        assertEquals("test.OPEN_MAIL_TWO", nextStarted().getAction());
        assertTrue(overlayPassesTouches());

        openPanel();
        click(row(0), R.id.expand_area);
        idle(500);
        RecyclerView children = row(0).findViewById(R.id.child_list);
        // Children are listed newest first, so position 1 is Mail one.
        click(children.findViewHolderForAdapterPosition(1).itemView, R.id.content_layout);
        idle(400);
        assertEquals("test.OPEN_MAIL_ONE", nextStarted().getAction());
        assertTrue(overlayPassesTouches());
    }

    @Test
    public void groupsAndNotificationsAreClearedThroughTheListener() {
        startService();
        StatusBarNotification chatOne = post("com.example.chat", 7, "Chat one", now - 5000, null);
        StatusBarNotification chatTwo = post("com.example.chat", 8, "Chat two", now - 4000, null);
        post("com.example.mail", 1, "Mail one", now - 3000, null);
        post("com.example.mail", 2, "Mail two", now - 2000, null);
        StatusBarNotification mailThree = post("com.example.mail", 3, "Mail three", now - 1000, null);
        openPanel();
        NotyView notyView = find(panel, NotyView.class);

        // Delete on one notification of the expanded mail group cancels exactly that one; once
        // the system removes it, the open card shows the rest at once.
        click(row(0), R.id.expand_area);
        idle(500);
        RecyclerView children = row(0).findViewById(R.id.child_list);
        // Child 0 is Mail three, the newest; one cancel drops the active count from 5 to 4.
        click(children.findViewHolderForAdapterPosition(0).itemView, R.id.delete);
        assertEquals(4, listener.getActiveNotifications().length);
        // The test stands in for the system here by delivering the removal callback itself.
        listener.onNotificationRemoved(mailThree);
        idle(100);
        assertEquals(2, notyList().getChildCount());
        assertEquals("Mail two", text(row(0), R.id.app_name_lower));
        assertEquals("2 notifications", text(row(0), R.id.count));

        // The swipe menu's clear action on the chat card cancels its whole group.
        click(row(1), R.id.action_text);
        assertEquals(2, listener.getActiveNotifications().length);
        listener.onNotificationRemoved(chatOne);
        listener.onNotificationRemoved(chatTwo);
        idle(100);
        assertEquals(1, notyList().getChildCount());

        // Clear All empties the open list and its header at once; nothing stale is left to tap.
        click(notyView, R.id.clear_all);
        idle(100);
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, rows());
        assertEquals(0, notyList().getChildCount());
        assertEquals(View.INVISIBLE, notyView.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void torchAndCameraButtons() {
        // The flash feature and the CAMERA permission are in place before the service starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startService();
        openPanel();
        NotyView notyView = find(panel, NotyView.class);
        ImageView torch = notyView.findViewById(R.id.flashlight);

        click(notyView, R.id.flashlight);
        idle(400);
        assertTrue(FlashlightController.flashOn);
        // The controller's camera is read from its private static field; the same object is then
        // checked when the torch is switched off.
        Camera camera = ReflectionHelpers.getStaticField(FlashlightController.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.flashlight_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        click(notyView, R.id.flashlight);
        idle(400);
        assertFalse(FlashlightController.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        click(notyView, R.id.camera);
        idle(400);
        // The camera button launches the still-image camera and closes the panel.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());
        assertTrue(overlayPassesTouches());
    }

    @Test
    public void searchFindsInstalledAppsAndOpensThem() {
        NotyApps.install(app, "com.example.maps", "Maps");
        NotyApps.install(app, "com.example.mail", "Mail");
        startService();
        openPanel();
        CustomViewpager pager = find(panel, CustomViewpager.class);
        // Page 0 holds the search bar and the widgets.
        pager.setCurrentItem(0, false);
        idle(100);
        SearchView search = find(panel, SearchView.class);
        WidgetView widgets = find(panel, WidgetView.class);

        click(search, R.id.container);
        assertEquals(View.VISIBLE, search.findViewById(R.id.click_button).getVisibility());
        // While the search is open, a sideways swipe on its bar leaves the pager where it is.
        View bar = search.findViewById(R.id.container);
        int[] at = new int[2];
        int[] origin = new int[2];
        bar.getLocationInWindow(at);
        pager.getLocationInWindow(origin);
        // Window coordinates become pager-relative: the bar's position minus the pager's, plus
        // half the bar's size, gives the bar's centre.
        float x = at[0] - origin[0] + bar.getWidth() / 2f;
        float y = at[1] - origin[1] + bar.getHeight() / 2f;
        int scroll = pager.getScrollX();
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        // Four moves of width/8 each drag the finger width/2 to the left in all, enough to turn
        // the page if the pager took the swipe.
        for (int step = 1; step <= 4; step++) {
            touch(pager, MotionEvent.ACTION_MOVE, x - step * width / 8f, y);
        }
        touch(pager, MotionEvent.ACTION_UP, x - width / 2f, y);
        idle(400);
        assertEquals(scroll, pager.getScrollX());
        ((TextView) search.findViewById(R.id.query_field)).setText("MA");
        idle(500);
        RecyclerView results = widgets.findViewById(R.id.results_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.query_field)).setText("map");
        idle(100);
        assertEquals(1, results.getAdapter().getItemCount());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        assertEquals("com.example.maps", nextStarted().getPackage());
        assertTrue(overlayPassesTouches());
        // Opening an app also hides the result list.
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void suggestionsComeFromUsageAndAreReloadedByTheThirtyMinuteAlarm() {
        NotyApps.install(app, "com.example.maps", "Maps");
        NotyApps.install(app, "com.example.mail", "Mail");
        NotyApps.install(app, "com.example.notes", "Notes");
        // Only Maps has usage when the service starts, so it leads the suggestions.
        NotyApps.usageAccess(app, true);
        NotyApps.used(app, "com.example.maps", now - 5000);
        startService();

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The reload alarm is 30 minutes (1800000 ms) from now, give or take a second.
        assertEquals(now + 30 * 60 * 1000, alarm.getTriggerAtMs(), 1000);
        // The alarm's saved intent targets LoadAppSuggestReceiver, and it is reused below to fire
        // the receiver by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LoadAppSuggestReceiver.class.getName(), fired.getComponent().getClassName());

        openPanel();
        RecyclerView top = find(panel, SuggestView.class).findViewById(R.id.suggest_list);
        assertEquals("Maps", text(top.findViewHolderForAdapterPosition(0).itemView, R.id.item_name));
        assertFalse("Notes".equals(text(top.findViewHolderForAdapterPosition(1).itemView, R.id.item_name)));

        // Notes used since: the alarm's load puts it among the suggestions and sets the next alarm.
        NotyApps.used(app, "com.example.notes", now - 1000);
        // Calling onReceive directly takes the place of the alarm firing; the load must also
        // schedule the next alarm 30 minutes out.
        new LoadAppSuggestReceiver().onReceive(app, fired);
        idle(100);
        assertTrue(AppSuggestManager.getInstance().isLoaded());
        assertEquals(now + 30 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs(), 1000);
        panel.close();
        idle(400);
        // The panel is reopened to show the reloaded list: Notes (used at now-1000) is more recent
        // than Maps (now-5000), so it comes first.
        openPanel();
        assertEquals("Notes", text(top.findViewHolderForAdapterPosition(0).itemView, R.id.item_name));
        assertEquals("Maps", text(top.findViewHolderForAdapterPosition(1).itemView, R.id.item_name));

        top.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(400);
        assertEquals("com.example.notes", nextStarted().getPackage());
        assertTrue(overlayPassesTouches());
    }

    @Test
    public void nextEventAsksForCalendarAccessThenShowsAndOpensTheEvent() {
        // Event 42 starts one hour from now and ends two hours from now.
        NotyCalendarProvider.install().add(42, "Dentist", "Main street", now + 3600000, now + 7200000, 0xFF00AA00);
        startService();
        openPanel();
        EventCalendarView calendar = find(panel, EventCalendarView.class);
        // Without READ_CALENDAR the view shows the permission message instead of an event.
        assertEquals(app.getString(R.string.msg_calendar_permission), text(calendar, R.id.message_permission));
        click(calendar, R.id.message_permission);
        idle(400);
        Intent ask = nextStarted();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The request asks for exactly one permission, READ_CALENDAR.
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR},
                ask.getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS));
        assertTrue(overlayPassesTouches());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // After the grant, reopening the panel loads the event.
        openPanel();
        assertEquals("Dentist", text(calendar, R.id.title));
        // The location line shows the event's description column.
        assertEquals("Main street", text(calendar, R.id.location));
        click(calendar, R.id.event_calendar_layout);
        idle(400);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view URI is built from the event's _id, here 42.
        assertEquals("content://com.android.calendar/events/42", open.getDataString());

        // The day of the month is zero-padded to two digits: the 5th shows "05".
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(day, text(find(panel, IconCalendarView.class), R.id.tv_day_number));
    }

    @Test
    public void statusRowFollowsTheSignalAirplaneModeAndTheTimeZone() {
        startService();
        ImageView signal = panel.findViewById(R.id.signal_image);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        SignalStrength good = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build();
        phone.setSignalStrength(good);
        // The test expects the "good" signal drawable for a GSM RSSI of -93.
        assertEquals(R.drawable.signal_good_ios, shadowOf(signal.getDrawable()).getCreatedFromResId());

        // Airplane mode on shows the plane whatever the signal; off again, the bars follow it.
        for (int on = 1; on >= 0; on--) {
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
            app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            idle(0);
            // The signal is reported again after each toggle: with airplane mode on, the plane
            // icon must stay; with it off, the bars return.
            phone.setSignalStrength(good);
            assertEquals(on == 1 ? R.drawable.airplainmode_ios : R.drawable.signal_good_ios,
                    shadowOf(signal.getDrawable()).getCreatedFromResId());
        }

        // The default zone is saved and restored in finally, so the change does not leak into
        // other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // A half-hour offset means the clock would show wrong minutes as well as hours if the
            // change were ignored.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle(0);
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
            // The expected text is formatted in the new zone at assertion time, so the test
            // assumes the minute does not change between the broadcast and this line.
            assertEquals(clock.format(System.currentTimeMillis()), text(panel, R.id.time_text));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pagingToTheWidgetsBlursTheWallpaperAndMovesTheCardsAtHalfSpeed() {
        startService();
        openPanel();
        CustomViewpager pager = find(panel, CustomViewpager.class);
        SearchView search = find(panel, SearchView.class);
        ImageView blur = panel.findViewById(R.id.noty_center_blur);
        // The panel opens on page 1, the notifications, with the blur fully transparent.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0f, blur.getAlpha(), 0.01f);

        pager.beginFakeDrag();
        // Dragging half a screen moves the search card half as far, width/4 (width 480 gives 120),
        // and raises the blur to 0.5.
        pager.fakeDragBy(width / 2f);
        assertEquals(width / 4f, search.getTranslationX(), 1f);
        assertEquals(0.5f, blur.getAlpha(), 0.02f);
        pager.fakeDragBy(width / 4f);
        pager.endFakeDrag();
        // Sixty 16 ms frames (960 ms) with computeScroll let the pager settle onto the page the
        // drag was heading for.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            pager.computeScroll();
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1f, blur.getAlpha(), 0.01f);
        assertEquals(0f, search.getTranslationX(), 0.5f);

        // Past the notifications lies the plain black page; closing goes back to the notifications.
        pager.setCurrentItem(2, false);
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0f, blur.getAlpha(), 0.01f);
        // Closing the panel resets the pager to page 1.
        panel.close();
        idle(400);
        assertEquals(1, pager.getCurrentItem());
    }
}
