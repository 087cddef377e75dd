/*
 * Checks how NotificationListener feeds posted, removed and reloaded status-bar notifications into
 * the process-wide NotificationGroupManager, under Robolectric. Each test starts from an emptied
 * manager and a freshly created and bound listener. It then posts notifications built by sbn and
 * reads the groups back from the manager. The second test also queues notifications on the
 * listener's shadow as the system's active set, so reloads and cancels run against the same
 * listener whose posts fill the manager.
 */
package com.solravex.inotyos11.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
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

import unnamed.NotificationGroup;
import unnamed.NotificationGroupManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationFeedTest {
    private Application app;
    private NotificationListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager is a singleton, so groups left by an earlier test would shift the get(0)
        // indexes below. It is emptied before the listener is built.
        NotificationGroupManager.getInstance().clearAll();
        listener = Robolectric.buildService(NotificationListener.class).create().bind().get();
    }

    private StatusBarNotification sbn(String pkg, int id, String title, long time) {
        Notification n = new Notification.Builder(app, "feed")
                .setContentTitle(title).setContentText(title + " text").build();
        // Both package arguments are pkg and the uid is fixed at 1000, so notifications differ
        // only by package, id, title and post time.
        return new StatusBarNotification(pkg, pkg, id, null, 1000, 0, n, Process.myUserHandle(), null, time);
    }

    @Test
    public void aRepostedIdReplacesItsEntryInsteadOfDuplicating() {
        listener.onNotificationPosted(sbn("com.example.mail", 1, "Old", 1000));
        listener.onNotificationPosted(sbn("com.example.mail", 1, "New", 2000));

        // Only the mail package has posted so far, so its group is at index 0. Its single item
        // shows that the repost of id 1 replaced the "Old" entry.
        NotificationGroup group = NotificationGroupManager.getInstance().getGroups().get(0);
        assertEquals(1, group.getItems().size());
        assertEquals("New", group.getItems().get(0).getTitle());

        // Bundled by the system under one group key, one chat message goes without its sibling.
        StatusBarNotification first = sbn("com.example.chat", 1, "First", 3000);
        StatusBarNotification second = sbn("com.example.chat", 2, "Second", 4000);
        first.setOverrideGroupKey("ranker_group");
        second.setOverrideGroupKey("ranker_group");
        listener.onNotificationPosted(first);
        listener.onNotificationPosted(second);
        listener.onNotificationRemoved(first);
        group = NotificationGroupManager.getInstance().getGroups().get(0);
        // The chat group's first item is now "Second", so removing "First" did not take its
        // bundled sibling with it.
        assertEquals("Second", group.getItems().get(0).getTitle());
    }

    @Test
    public void reloadsReadTheActiveNotificationsAndCancelsGoThroughTheListener() {
        listener.onNotificationPosted(sbn("com.example.mail", 1, "Mail", 1000));
        String chatKey = shadowOf(listener).addActiveNotification(sbn("com.example.chat", 4, "Chat", 2000));
        shadowOf(listener).addActiveNotification(sbn("com.example.news", 5, "News", 3000));
        // Runs AsyncTask work inline, so the reload's background step completes before the call
        // returns. The idle that follows then delivers whatever it posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        listener.disableAndReload();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<NotificationGroup> groups = NotificationGroupManager.getInstance().getGroups();
        // One group per package: the mail post plus the two shadow-active notifications. News, the
        // one with the latest time (3000), is expected at index 0.
        assertEquals(3, groups.size());
        assertEquals("com.example.news", groups.get(0).getPackageName());

        listener.cancelNotificationCompat("com.example.chat", 4, chatKey);
        // Only the news entry is left in the shadow's active set, so the cancel by chat key went
        // through the listener.
        assertEquals(1, listener.getActiveNotifications().length);

        listener.clearAndReload();
        shadowOf(Looper.getMainLooper()).idle();
        // clearAndReload empties both the system's active set and the manager.
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, NotificationGroupManager.getInstance().getGroups().size());
        // The list handed out before Clear All (the panel holds it) still gets what comes after.
        listener.onNotificationPosted(sbn("com.example.mail", 2, "Again", 4000));
        assertEquals(1, groups.size());
    }
}
