package com.allefen.app_full.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.app_full.R;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_virtual.service.tracking.CVTrackingSubService;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_virtual.ViewVirtualApp;

/**
 * The launcher: opens the race list, and on its result the module the race home asked for (live, rankings or
 * virtual); back from a module, the plain race list again. Opened from a virtual run's notification, it goes back to the
 * run (or to the upload of finished runs). Opened from a tapped push, it opens what the push names.
 */
public class ActivityLauncher extends AppCompatActivity {

    public static final int REQUEST_RACE_SELECTOR = 1;
    public static final int REQUEST_VIRTUAL = 2;
    public static final int REQUEST_RANKINGS = 4;
    public static final int REQUEST_NOTIFICATION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(CVTrackingSubService.EXTRA_MODULE_VIRTUAL, false))
                returnToVirtualRun();
            else if (isPush(getIntent()))
                openNotification(getIntent());
            else
                launchRaceSelector(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(CVTrackingSubService.EXTRA_MODULE_VIRTUAL, false))
            returnToVirtualRun();
        else if (isPush(intent))
            openNotification(intent);
    }

    private void launchRaceSelector(String lastRaceLoaded) {
        ViewSelectorApp.getInstance().launchRaceSelector(this, lastRaceLoaded, REQUEST_RACE_SELECTOR);
    }

    // The run still going (or finished, not yet seen) is on the tracker; otherwise upload what is waiting
    private void returnToVirtualRun() {
        ViewVirtualApp.getInstance().isTracking(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean tracking, String error, int code) {
                runOnUiThread(() -> {
                    if (Boolean.TRUE.equals(tracking))
                        ViewVirtualApp.getInstance().launchTracker(ActivityLauncher.this, REQUEST_VIRTUAL);
                    else
                        ViewVirtualApp.getInstance().launchUploader(ActivityLauncher.this, REQUEST_VIRTUAL);
                });
            }
        });
    }

    // A push's data comes as extras (service.PushService's notification, or the system's for a push with the app away)
    private boolean isPush(Intent intent) {
        return intent.getStringExtra("type") != null;
    }

    // NotificationActivity opens a link push's URL, or answers what the push's race has: live, rankings or its information
    private void openNotification(Intent push) {
        startActivityForResult(new Intent(this, NotificationActivity.class).putExtras(push), REQUEST_NOTIFICATION);
    }

    private void openNotified(int status, Intent data) {
        if (data == null) {
            finish();   // a link (its URL is open) or a push that could not be read
            return;
        }
        NotificationData notification = NotificationConverter.getNotificationData(data);
        if (status == NotificationActivity.STATUS_LIVE) {
            ViewLiveApp.getInstance().getSharedComponents().getNotificationService()
                    .launchFromNotification(this, 0, null, notification.getRace(), notification);
        } else if (status == NotificationActivity.STATUS_RANKINGS) {
            ViewRankingsApp.getInstance().getSharedComponents().getNotificationService()
                    .launchFromNotification(this, REQUEST_RANKINGS, null, notification.getRace(), notification);
        } else if (status == NotificationActivity.STATUS_RACE_INFO) {
            ViewSelectorApp.getInstance().getAppComponent().getNotificationService()
                    .launchFromNotification(this, REQUEST_RACE_SELECTOR, null, notification.getRace(), notification);
        } else {
            launchRaceSelector(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTIFICATION) {
            openNotified(resultCode, data);
            return;
        }
        if (requestCode == REQUEST_VIRTUAL || requestCode == ViewLiveApp.REQUEST_CODE_LIVE || requestCode == REQUEST_RANKINGS) {
            // Back from a module (or its "change race"): the plain race list again
            launchRaceSelector(null);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        if (data.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL, false)) {
            ViewVirtualApp.getInstance().launchMain(this, REQUEST_VIRTUAL, getString(R.string.race_group),
                    data.getStringExtra(ActivityRaceHome.EXTRA_RACE_ID), data.getStringExtra(ActivityRaceHome.EXTRA_SLUG),
                    data.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL_TRAINING, false),
                    (AppAssets) data.getSerializableExtra(ActivityRaceHome.EXTRA_APP_ASSETS));
        } else if (data.getBooleanExtra(ActivityRaceHome.EXTRA_RANKINGS, false)) {
            ViewRankingsApp.getInstance().launchMainView(this, data.getStringExtra(ActivityRaceHome.EXTRA_SLUG),
                    data.getStringExtra(ActivityRaceHome.EXTRA_EVENTID), true, REQUEST_RANKINGS,
                    (AppAssets) data.getSerializableExtra(ActivityRaceHome.EXTRA_APP_ASSETS));
        } else {
            ViewLiveApp.getInstance().launchRace(this, data.getStringExtra(ActivityRaceHome.EXTRA_SLUG), 0,
                    (AppAssets) data.getSerializableExtra(ActivityRaceHome.EXTRA_APP_ASSETS), null);
        }
    }
}
