/*
 * Screen shown when tracking fails. init injects the analytics and tracking services through the
 * app component and logs the screen view. The close and OK handlers both route through
 * onBackPressed, which logs the close, removes the notification and stops tracking before leaving.
 */
package com.allefen.view_virtual.view;

import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

public class ActivityTrackingError extends AppCompatActivity {
    @Inject
    protected VVAnalyticsService analyticsService;

    @Inject
    protected CVTrackingService trackingService;

    /**
     * Must run before onBackPressed, since both injected fields stay null until the component
     * fills them.
     */
    protected void init(){
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenTrackingError();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels by id with no tag, so it only removes a notification posted under this same
            // id.
            notificationManager.cancel(5);
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    protected void buttonOkClicked() {
        onBackPressed();
    }

    /**
     * Order: log the close under the class's simple name, remove the notification, stop tracking,
     * then let the superclass handle the back press.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        cancelNotification();
        trackingService.stopTracking(true);
        super.onBackPressed();
    }
}
