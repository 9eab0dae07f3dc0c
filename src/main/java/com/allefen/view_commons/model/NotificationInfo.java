/*
 * Immutable holder tying together the parsed NotificationData, the built Notification and its
 * Intent.
 */
package com.allefen.view_commons.model;

import android.app.Notification;
import android.content.Intent;

import com.allefen.core_copernico.model.notification.NotificationData;

public class NotificationInfo {

    /**
     * The constructor stores whatever it is given, null included, and getters return the same
     * references.
     */
    private final NotificationData notificationData;
    private final Notification notification;
    private final Intent intent;

    public NotificationInfo(NotificationData notificationData, Notification notification, Intent intent) {
        this.notificationData = notificationData;
        this.notification = notification;
        this.intent = intent;
    }

    public NotificationData getNotificationData() {
        return notificationData;
    }

    public Notification getNotification() {
        return notification;
    }

    public Intent getIntent() {
        return intent;
    }
}
