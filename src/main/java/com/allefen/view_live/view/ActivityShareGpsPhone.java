/*
 * Screen that starts GPS sharing. init injects dependencies and logs the GPS screen view. The
 * start button asks ActivityGeoPermissions, for result, for location permission granted as always.
 * Only a RESULT_OK answer opens ActivityUserRacing_ with the athlete and closes this screen.
 */
package com.allefen.view_live.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * Entry to GPS sharing: the location permission (ActivityGeoPermissions), then the racing screen.
 */
public class ActivityShareGpsPhone extends AppCompatActivity {

    /**
     * Request code passed to the permission screen with startForResult.
     */
    private static final int REQUEST_GEO_PERMISSIONS = 7;

    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    AnalyticsService analyticsService;

    protected DataAthlete athlete;

    void init() {
        // Must come before analyticsService is used, since that field is filled by this call.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenGPS(this);
    }

    void shareGpsStartClicked() {
        ActivityGeoPermissions_.intent(this).askPermissionAsAlways(true).startForResult(REQUEST_GEO_PERMISSIONS);
    }

    void closeClicked() {
        finish();
    }

    /**
     * Any other result code, such as a cancel, keeps this screen open so the user can try again or
     * close.
     */
    protected void onRequestGeoPermissions(int resultCode) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ActivityUserRacing_.class);
            // athlete is put as it stands under the key "athlete", even when it is null.
            intent.putExtra("athlete", athlete);
            startActivity(intent);
            finish();
        }
    }
}
