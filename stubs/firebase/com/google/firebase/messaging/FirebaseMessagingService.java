// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the Service the push provider hands the device's token
// to, through onNewToken, and each received message, through onMessageReceived (here the provider is whoever creates the
// service and calls it).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
