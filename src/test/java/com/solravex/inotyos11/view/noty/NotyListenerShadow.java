package com.solravex.inotyos11.view.noty;

import android.service.notification.NotificationListenerService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationListenerService;

/**
 * The system's side of NotificationListenerService.cancelNotifications(keys), which Robolectric
 * leaves out: each key is cancelled like cancelNotification(key).
 */
@Implements(NotificationListenerService.class)
public class NotyListenerShadow extends ShadowNotificationListenerService {
    @Implementation
    protected void cancelNotifications(String[] keys) {
        for (String key : keys) {
            cancelNotification(key);
        }
    }
}
