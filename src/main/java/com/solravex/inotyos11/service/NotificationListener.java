/*
 * Mirrors the status bar's notifications into the shared NotificationGroupManager and broadcasts a
 * change action whenever that mirror changes. The system calls onNotificationPosted and
 * onNotificationRemoved. Both turn the StatusBarNotification into a NotyModel through buildInfo,
 * which drops this app's own notifications, then add or remove the model and send the broadcast. A
 * static instance is set when the service is created or bound and cleared on destroy, so other
 * code can reach the cancel and reload methods. Reloads run LoadNotificationsTask, which adds
 * every active notification off the main thread and then broadcasts once.
 */
package com.solravex.inotyos11.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.NotificationGroupManager;
import unnamed.NotyModel;

@SuppressLint("NewApi")
public class NotificationListener extends NotificationListenerService {

    /**
     * Starts true; disableAndReload sets it to false before starting a reload.
     */
    public boolean enabled = true;

    /**
     * Assigned in both onCreate and onBind, and cleared in onDestroy.
     */
    private static NotificationListener instance;

    public static NotificationListener getInstance() {
        return instance;
    }

    /**
     * Returns null for this app's own notifications, and callers skip null. Otherwise it copies
     * the content intent, post time, package, id, key and group key, then the text and title
     * extras when each is present. If reading the extras throws, the exception is printed and the
     * partly filled model is still returned.
     */
    private NotyModel buildInfo(StatusBarNotification sbn) {
        String key = sbn.getKey();
        // Skip notifications posted by this app
        if (sbn.getPackageName().equals(getPackageName())) return null;

        NotyModel info = new NotyModel();
        info.setIntent(sbn.getNotification().contentIntent);
        info.setTime(sbn.getPostTime());
        info.setPackageName(sbn.getPackageName());
        info.setId(sbn.getId());

        info.setKey(key);
        info.setGroupKey(sbn.getGroupKey());

        try {
            if (sbn.getNotification() != null && sbn.getNotification().extras != null) {

                if (sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
                    info.setContent(sbn.getNotification().extras.get(Notification.EXTRA_TEXT).toString());
                }

                if (sbn.getNotification().extras.get(Notification.EXTRA_TITLE) != null) {
                    info.setTitle(sbn.getNotification().extras.get(Notification.EXTRA_TITLE).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * The intent carries no data; receivers registered for this action only learn that the group
     * manager's contents changed.
     */
    private void sendChangeBroadcast() {
        Intent intent = new Intent("action_noty_change_notification_clone");
        sendBroadcast(intent);
    }

    /**
     * Below Lollipop a notification is cancelled by package, a null tag and its id; from Lollipop
     * on, the key alone identifies it. Exceptions are printed, not rethrown.
     */
    public void cancelNotificationCompat(String pkg, int id, String key) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                cancelNotification(pkg, null, id);
            else
                cancelNotification(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelByKeys(String[] keysCollection) {
        try {
            cancelNotifications(keysCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableAndReload() {
        enabled = false;
        new LoadNotificationsTask().execute();
    }

    /**
     * The group manager is emptied before the reload, so the reload rebuilds it only from
     * notifications the system still reports as active.
     */
    public void clearAndReload() {
        cancelAllNotifications();
        NotificationGroupManager.getInstance().clearAll();

        new LoadNotificationsTask().execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        instance = this;
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotyModel info = buildInfo(sbn);
        if (info != null) {
            NotificationGroupManager.getInstance().addNotification(info);
            sendChangeBroadcast();
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // The removed notification is rebuilt into a fresh NotyModel, and that model is what gets
        // matched for removal.
        NotyModel info = buildInfo(sbn);
        if (info != null) {
            NotificationGroupManager.getInstance().removeNotification(this, info);
            sendChangeBroadcast();
        }
    }

    class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {

        private Void loadNotifications(Void... params) {
            // Any exception ends the loop silently. Models added before the failure stay added,
            // and onPostExecute still broadcasts.
            try {
                for (StatusBarNotification sbn : getActiveNotifications()) {
                    NotyModel info = buildInfo(sbn);
                    if (info != null)
                        NotificationGroupManager.getInstance().addNotification(info);
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, so the single change broadcast
         * follows all the additions.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
            sendChangeBroadcast();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadNotifications(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }
    }

}
