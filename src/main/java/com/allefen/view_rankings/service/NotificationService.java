/*
 * Handles notifications for the rankings views under the commons notification contract. It
 * declines to handle incoming notification info itself, and when the app is opened from a
 * notification it opens the main rankings view for the given event slug with a fade transition.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_rankings.ViewRankingsApp;

/**
 * Notification service
 *
 */

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    @Override
    public boolean manageNotification(NotificationInfo notificationInfo) {
        // Always returns false without reading notificationInfo.
        return false;
    }

    @Override
    public void launchFromNotification(Activity activity, int action, AppAssets globalConfig, String eventSlug, NotificationData notificationData) {
        // Passes the activity, event slug, action, assets and notification data on to the app's
        // main-view launch, with null and true fixed for the other two arguments.
        ViewRankingsApp.getInstance().launchMainView(activity, eventSlug, null, true, action, globalConfig, notificationData);
        // Android applies overridePendingTransition to the next transition, so it is called after
        // the launch; it sets the platform fade-in and fade-out animations.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
