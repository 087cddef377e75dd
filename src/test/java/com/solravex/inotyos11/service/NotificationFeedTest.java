package com.solravex.inotyos11.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationGroup;
import unnamed.NotificationGroupManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationFeedTest {
    private Application app;
    private NotificationListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NotificationGroupManager.getInstance().clearAll();
        listener = Robolectric.buildService(NotificationListener.class).create().bind().get();
    }

    private StatusBarNotification sbn(String pkg, int id, String title, long time) {
        Notification n = new Notification.Builder(app, "feed")
                .setContentTitle(title).setContentText(title + " text").build();
        return new StatusBarNotification(pkg, pkg, id, null, 1000, 0, n, Process.myUserHandle(), null, time);
    }

    private List<String> changeBroadcasts(String action) {
        List<String> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found.add(action);
        }
        return found;
    }

    @Test
    public void postedNotificationsAreGroupedPerAppNewestFirstAndRemovalsTakeThemOut() {
        assertEquals(listener, NotificationListener.getInstance());
        listener.onNotificationPosted(sbn("com.example.mail", 1, "Mail one", 1000));
        listener.onNotificationPosted(sbn("com.example.chat", 7, "Chat", 2000));
        listener.onNotificationPosted(sbn("com.example.mail", 2, "Mail two", 3000));
        listener.onNotificationPosted(sbn(app.getPackageName(), 3, "Own", 4000));

        ArrayList<NotificationGroup> groups = NotificationGroupManager.getInstance().getGroups();
        assertEquals(2, groups.size());
        assertEquals("com.example.mail", groups.get(0).getPackageName());
        assertEquals("Mail two", groups.get(0).getItems().get(0).getTitle());
        assertEquals("Mail one text", groups.get(0).getItems().get(1).getContent());
        assertEquals("com.example.chat", groups.get(1).getPackageName());
        assertEquals(3, changeBroadcasts("action_noty_change_notification_clone").size());

        listener.onNotificationRemoved(sbn("com.example.mail", 2, "Mail two", 3000));
        assertEquals(1, groups.get(0).getItems().size());
        assertEquals("Mail one", groups.get(0).getItems().get(0).getTitle());

        listener.onNotificationRemoved(sbn("com.example.chat", 7, "Chat", 2000));
        assertEquals(1, groups.size());
        Intent removed = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("remove_group_notification_clone".equals(i.getAction())) removed = i;
        }
        assertEquals(1, removed.getIntExtra("position_group_remove_notification_clone", -1));
        assertEquals(5, changeBroadcasts("action_noty_change_notification_clone").size());
    }

    @Test
    public void aRepostedIdReplacesItsEntryInsteadOfDuplicating() {
        listener.onNotificationPosted(sbn("com.example.mail", 1, "Old", 1000));
        listener.onNotificationPosted(sbn("com.example.mail", 1, "New", 2000));

        NotificationGroup group = NotificationGroupManager.getInstance().getGroups().get(0);
        assertEquals(1, group.getItems().size());
        assertEquals("New", group.getItems().get(0).getTitle());
    }

    @Test
    public void reloadsReadTheActiveNotificationsAndCancelsGoThroughTheListener() {
        listener.onNotificationPosted(sbn("com.example.mail", 1, "Mail", 1000));
        String chatKey = shadowOf(listener).addActiveNotification(sbn("com.example.chat", 4, "Chat", 2000));
        shadowOf(listener).addActiveNotification(sbn("com.example.news", 5, "News", 3000));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        listener.disableAndReload();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<NotificationGroup> groups = NotificationGroupManager.getInstance().getGroups();
        assertEquals(3, groups.size());
        assertEquals("com.example.news", groups.get(0).getPackageName());

        listener.cancelNotificationCompat("com.example.chat", 4, chatKey);
        assertEquals(1, listener.getActiveNotifications().length);

        listener.clearAndReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, NotificationGroupManager.getInstance().getGroups().size());
    }
}
