/*
 * Builds a NotificationData from the launching intent's string extras when extras exist, then
 * finishes without showing any layout.
 */
package com.allefen.view_live.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_copernico.model.notification.NotificationData;

public class ActivityNotificationsFactory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if there are extras
        Bundle bundle = getIntent().getExtras();

        // getExtras() returns null when the intent has no extras, so the notification is only
        // built when extras exist.
        if (bundle != null) {
            loadNotificationFromBundle(bundle);
        }

        // Runs on both paths, so the activity closes straight after onCreate.
        finish();
    }

    /**
     * Copies eight string extras into a new NotificationData. Keys that are absent come back null
     * from getString. The method returns null only when bundle is null.
     */
    private NotificationData loadNotificationFromBundle(Bundle bundle) {
        NotificationData notificationData = null;
        if (bundle != null) {
            notificationData = new NotificationData();
            notificationData.setType(bundle.getString("type"));
            notificationData.setRace(bundle.getString("race"));
            notificationData.setAthlete(bundle.getString("athlete"));
            notificationData.setPhoto(bundle.getString("photo"));
            notificationData.setVideo(bundle.getString("video"));
            notificationData.setUrl(bundle.getString("url"));
            notificationData.setEvent(bundle.getString("event"));
            notificationData.setSplit(bundle.getString("split"));
        }
        return notificationData;
    }
}
