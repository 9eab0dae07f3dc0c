/*
 * Handles notifications for the race selector: manageNotification returns false for every input,
 * and launchFromNotification starts the race selector through the app singleton.
 */
package com.allefen.view_selector.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_selector.ViewSelectorApp;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

	@Override
	public boolean manageNotification(NotificationInfo notificationInfo) {
		return false;
	}

	@Override
	public void launchFromNotification(Activity currentActivity, int activityReference, AppAssets appAssets, String activityParameters, NotificationData raceData) {

		ViewSelectorApp.getInstance().launchRaceSelector(currentActivity, activityParameters, activityReference);
		// Passing zero for both animations turns off the transition for the launch just started.
		currentActivity.overridePendingTransition(0, 0);
	}
}
