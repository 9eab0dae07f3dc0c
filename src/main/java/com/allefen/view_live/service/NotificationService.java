/*
 * Decides whether an incoming notification is shown as an in-app notification aimed at the map
 * screen, and opens a race when a notification is acted on. manageNotification returns true only
 * on the path where it shows the in-app notification itself, and false otherwise.
 * launchFromNotification hands the launch to the ViewLiveApp singleton and then sets a fade
 * transition on the given activity.
 */
package com.allefen.view_live.service;

import android.app.Activity;
import android.content.Context;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.AppUtils;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    private Context context;

    public NotificationService(Context context) {
        this.context = context;
    }

    @Override
    public boolean manageNotification(NotificationInfo notification) {
        // Because && binds tighter than ||, this returns false when ActivityMap is not showing,
        // whatever the data, or when the data is present and the app is in the background for its
        // race. For example, with null data and ActivityMap.isShowed true, control reaches the
        // else branch and the null data is passed on.
        if (notification.getNotificationData() != null && AppUtils.isAppIsInBackground(context, notification.getNotificationData().getRace()) || !ActivityMap.isShowed) {
            return false;
        } else {
            // Retargets the notification's own intent at ActivityMap_, so the intent object
            // supplied by the caller is itself changed before it is handed to the in-app
            // notification.
            notification.getIntent().setClass(context, ActivityMap_.class);
            InAppNotification inApp = new InAppNotification();
            inApp.showInAppNotification(notification.getNotificationData(),
                    notification.getNotification(), notification.getIntent());
            return true;
        }
    }

    @Override
    public void launchFromNotification(Activity activity, int eventPos, AppAssets assets, String type, NotificationData notification) {
        ViewLiveApp.getInstance().launchRace(activity, type, eventPos, assets, notification);
        // Android applies this to the activity start or finish made just before it, so this call
        // must stay after launchRace.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
