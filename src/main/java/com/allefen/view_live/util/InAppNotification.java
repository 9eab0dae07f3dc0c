/*
 * Posts an incoming push as a system notification whose tap opens the given intent. The
 * constructor fills the injected services from the app component. showInAppNotification then
 * configures the intent, the PendingIntent and the flags before notifying.
 */
package com.allefen.view_live.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.ViewLiveApp;

import javax.inject.Inject;

/**
 * Shows a push that arrives while the live map is open as a banner; tapping it opens the intent on the map.
 */
public class InAppNotification {

    @Inject
    RaceService raceService;
    @Inject
    AthleteService athleteService;
    @Inject
    PhotoService photoService;

    public InAppNotification() {
        // Injection happens here, so every instance is ready as soon as it is constructed.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    public void showInAppNotification(NotificationData notificationData, Notification notification, Intent intent) {
        Context context = ViewLiveApp.getInstance().getContext();
        // Identical data gives the same id, so a repeat replaces the earlier notification instead
        // of stacking. A null notificationData always maps to 0.
        int id = notificationData == null ? 0 : notificationData.hashCode();
        // NEW_TASK is needed because the launch comes from an application context; SINGLE_TOP
        // reuses the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reusing id as the request code with FLAG_UPDATE_CURRENT makes a repeat refresh the
        // extras of the existing PendingIntent; FLAG_IMMUTABLE is mandatory on Android 12 and
        // later.
        notification.contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // OR-ing keeps the notification's existing flags, and AUTO_CANCEL removes it once tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
