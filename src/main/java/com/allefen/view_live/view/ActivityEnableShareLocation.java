/*
 * Screen that ends with RESULT_OK once fine location permission is held, either on entry or after
 * the user grants it, and with RESULT_CANCELED when closed. init injects services and does the
 * early check. enableLocationClicked raises the system prompt, and onRequestPermissionsResult
 * sends a grant into the same granted path.
 */
package com.allefen.view_live.view;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * Asks for the location permission before taking a race photo; RESULT_OK once granted.
 */
public class ActivityEnableShareLocation extends AppCompatActivity {

    /**
     * Request code that ties the permission prompt to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 12;

    @Inject
    AnalyticsService analyticsService;

    protected boolean takePhoto;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            granted();
        }
    }

    void enableLocationClicked() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    void closeClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as not granted, and a denial leaves the screen open.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted();
        }
    }

    private void granted() {
        // Hands back the starting intent, so its extras go back to the caller with the result.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
