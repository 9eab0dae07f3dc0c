/*
 * Declares handling of incoming notification info, with a boolean result, and launching from a
 * notification into an activity given its id, assets, extra text and data.
 */
package com.allefen.view_commons.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;

public interface NotificationService {

    boolean manageNotification(NotificationInfo notificationInfo);

    void launchFromNotification(Activity activity, int id, AppAssets appAssets, String extra, NotificationData notificationData);

}
