/*
 * Sets up a Robolectric world in which the notification center service can be started, opened and
 * fed notifications, for the test classes that extend it. setUpPanel resets shared static state
 * and grants notification access before each test. A test then calls startService, which creates
 * and connects the service, picks its overlay windows and panel, and records the panel size. Only
 * after that are openPanel, row, notyList and overlayPassesTouches usable, since they read the
 * fields startService fills. post, click and openPanel end by running the main looper, so their
 * posted callbacks have landed before a test asserts.
 */
package com.solravex.inotyos11.view.noty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotificationListener;
import com.solravex.inotyos11.service.NotyControlCenterService;
import com.solravex.inotyos11.ui.SettingTouchActivity;
import com.solravex.inotyos11.view.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.AppSuggestManager;
import unnamed.NotificationGroupManager;

/**
 * The Notification Center as the app joins it: NotyControlCenterService created and connected as
 * the system does, its noty handle pulled with MotionEvents, notifications posted through
 * NotificationListener.
 */
abstract class NotyPanelTestBase {
    Application app;
    ServiceController<NotyControlCenterService> controller;
    NotyControlCenterService service;
    NotificationListener listener;
    View mainView;
    TouchImageView notyTouch;
    NotyCenterView panel;
    /**
     * Panel size in pixels as laid out when startService ran; openPanel drags to half of height.
     */
    int width;
    int height;

    @Before
    public void setUpPanel() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test in the same process, so each test resets this one
        // and the singletons below.
        SettingTouchActivity.isActivityVisible = false;
        // AsyncTasks (feed reload, app lists, next event) run in place; results still come
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(AppSuggestManager.class, "instance", null);
        NotificationGroupManager.getInstance().clearAll();
        // Grants notification access the way the system records it; a test that wants it denied
        // overwrites this value before calling startService.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        // A device reports its carrier (or "") rather than null, as Robolectric does by default.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        // One listener per test; post feeds every notification through this instance.
        listener = Robolectric.buildService(NotificationListener.class).create().bind().get();
    }

    /** onCreate, then onServiceConnected, as the system does once the user enables the service. */
    void startService() {
        controller = Robolectric.buildService(NotyControlCenterService.class).create();
        service = controller.get();
        // The controller only runs onCreate; onServiceConnected is called by reflection, as the
        // system does once the service is enabled.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        idle(0);
        // Windows are taken by index from the WindowManager's list: the first is the noty touch
        // handle and the third holds the panel, so a different window count or order breaks these
        // casts and lookups.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        notyTouch = (TouchImageView) windows.get(0);
        mainView = windows.get(2);
        panel = mainView.findViewById(R.id.noty_center_view_notification_clone);
        // Read after the looper has run, so the panel has its laid out size.
        width = panel.getWidth();
        height = panel.getHeight();
    }

    @After
    public void tearDownPanel() {
        // Null when the test never called startService.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The closed panel gives the screen back: its overlay lets touches through. */
    boolean overlayPassesTouches() {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mainView.getLayoutParams();
        // True when FLAG_NOT_TOUCHABLE is set on the overlay window, so touches fall through to
        // what is below; false while the panel takes them.
        return (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs each task due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; the event is recycled after
        // dispatch, so the view must not keep it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pulls the noty handle (at the top edge) half way down and lets go: the panel opens. */
    void openPanel() {
        // Starts 2 px from the top, where the handle sits; for a panel 2000 px tall the finger
        // moves to y 1000 and is lifted there, and idle(400) lets the panel finish opening.
        touch(notyTouch, MotionEvent.ACTION_DOWN, 10, 2);
        touch(notyTouch, MotionEvent.ACTION_MOVE, 10, height / 2f);
        touch(notyTouch, MotionEvent.ACTION_UP, 10, height / 2f);
        idle(400);
    }

    StatusBarNotification post(String pkg, int id, String title, long time, PendingIntent contentIntent) {
        Notification n = new Notification.Builder(app, "noty")
                .setContentTitle(title).setContentText(title + " text")
                .setContentIntent(contentIntent).build();
        // The package serves as both package and op package and the tag is null; the notification
        // goes into the listener's active list first, so getActiveNotifications sees it when
        // onNotificationPosted runs.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, time);
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle(0);
        return sbn;
    }

    PendingIntent openIntent(String action) {
        // The request code is action.hashCode(), so different actions give distinct
        // PendingIntents.
        return PendingIntent.getActivity(app, action.hashCode(), new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    /** The list of the notifications page (page 1). */
    RecyclerView notyList() {
        NotyView notyView = find(panel, NotyView.class);
        return notyView.findViewById(R.id.noty_list);
    }

    View row(int position) {
        RecyclerView list = notyList();
        // Only rows the RecyclerView has laid out have a view holder; a position off screen gives
        // null and this line throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, pre-order search: root itself is checked first, then children in index
        // order; null when nothing matches.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
