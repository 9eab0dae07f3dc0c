/*
 * Turns each incoming data push into a launcher intent carrying the push's pairs as extras, builds
 * a notification from its title and body, and offers both to the live module. The push is posted
 * as a system notification, tapped through that intent, only if the live module declines it.
 * onNewToken stores the token in private preferences, and the static token() reads it back for the
 * analytics wrappers.
 */
package com.allefen.app_full.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.allefen.app_full.R;
import com.allefen.app_full.view.ActivityLauncher;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_live.ViewLiveApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the pushes: the live map shows one for its own race as a banner; otherwise it is posted as a system
 * notification whose tap opens the launcher with the push's data as extras. Keeps the token the provider hands the device.
 */
public class PushService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push";
    private static final String PREFERENCES = "push";
    private static final String TOKEN = "token";

    /** The device's push token, "" until the provider has handed one. */
    public static String token(Context context) {
        return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(TOKEN, "");
    }

    @Override
    public void onNewToken(String token) {
        // apply() updates the in-memory preferences at once and writes to disk later, so token()
        // sees the new value immediately.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, ActivityLauncher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copying the keys unchanged lets NotificationConverter read the push, and lets
        // ActivityLauncher.isPush find "type", from the same extras.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
            intent.putExtra(entry.getKey(), entry.getValue());
        NotificationData data = NotificationConverter.getNotificationData(intent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one again with an existing id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        // Without a "title" key the app name is used; a missing "body" leaves the text empty.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_directions_run_black_24dp)
                .setContentTitle(remoteMessage.getData().containsKey("title") ? remoteMessage.getData().get("title") : getString(R.string.app_name))
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .build();

        // A true return means the live module shows the push itself, so nothing is posted.
        if (ViewLiveApp.getInstance().getSharedComponents().getNotificationService().manageNotification(new NotificationInfo(data, notification, intent)))
            return;
        // Equal data maps give the same id, so a repeated push replaces the earlier notification.
        // As the request code, the id gives distinct pushes separate pending intents, while
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        int id = remoteMessage.getData().hashCode();
        notification.contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, notification);
    }
}
