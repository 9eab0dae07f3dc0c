/*
 * Builds a NotificationData from a push Intent by copying eight string extras, one per setter.
 */
package com.allefen.view_commons.converter;

import android.content.Intent;
import android.os.Bundle;

import com.allefen.core_copernico.model.notification.NotificationData;

// Push extras → NotificationData (the same keys view_live's ActivityNotificationsFactory reads)
public class NotificationConverter {

    public static NotificationData getNotificationData(Intent intent) {
        Bundle bundle = intent.getExtras();
        // An Intent without extras is rejected with IllegalArgumentException rather than returning
        // an empty object.
        if (bundle == null) {
            throw new IllegalArgumentException("Notification without extras");
        }
        NotificationData notificationData = new NotificationData();
        // Bundle.getString returns null for a missing key, so any absent extra leaves its field
        // null.
        notificationData.setType(bundle.getString("type"));
        notificationData.setRace(bundle.getString("race"));
        notificationData.setAthlete(bundle.getString("athlete"));
        notificationData.setPhoto(bundle.getString("photo"));
        notificationData.setVideo(bundle.getString("video"));
        notificationData.setUrl(bundle.getString("url"));
        notificationData.setEvent(bundle.getString("event"));
        notificationData.setSplit(bundle.getString("split"));
        return notificationData;
    }
}
