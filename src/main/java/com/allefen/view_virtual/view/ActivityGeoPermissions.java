// Stands in for the missing view_virtual ActivityGeoPermissions, adapted from view_live's sibling
package com.allefen.view_virtual.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.Constants;

import javax.inject.Inject;

/**
 * Asks for GPS and location permissions. It finishes with RESULT_OK once both are in place and
 * with RESULT_CANCELED on back, both without an exit animation.
 */
public class ActivityGeoPermissions extends AppCompatActivity {

    //==================================================================
    private static final int REQUEST_CODE_PERMISSIONS = 246;
    //------------------------------------------------------------------
    protected View layoutPermissions;
    //-------------------------------
    protected View layoutGPSDisabled;
    //-------------------------------
    protected TextView textViewPrivacy;
    //------------------------------------------------------------------
    protected boolean askPermissionAsAlways = false;
    //------------------------------------------------------------------
    @Inject
    protected VVAnalyticsService analyticsService;
    //==================================================================
    private final String[] PERMISSIONS = {
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    //==================================================================
    protected void init() {
        // Must run before analyticsService is used below or anywhere else.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenGeoPermissions();
    }


    //==================================================================
    @Override
    protected void onResume() {
        // Checked on every resume, so coming back from the system settings re-evaluates GPS and
        // permissions and may finish at once.
        super.onResume();

        // Set views
        if( !hasGPSEnabled() ){
            // GPS no enabled
            populateGPSDisabled();
        }else if( !hasPermission(askPermissionAsAlways) ){
            // Setup GPS enabled and permissions
            populateGPSPermission();
        }else{
            // Setup all ok ==> finish ok!
            finishOk();
        }

        // Rebinds on each resume; a layout without the privacy text skips it.
        if( textViewPrivacy != null ){
            textViewPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textViewSeePrivacyClicked();
                }
            });
        }
    }

    /**
     * Needs both layouts set; they are not null-checked.
     */
    private void populateGPSDisabled() {
        // Hide the permission disabled view
        layoutPermissions.setVisibility(View.GONE);

        // Show the gps disabled message
        layoutGPSDisabled.setVisibility(View.VISIBLE);
    }

    private void populateGPSPermission() {
        // Show the permission disabled view
        layoutPermissions.setVisibility(View.VISIBLE);

        // Hide the gps disabled message
        layoutGPSDisabled.setVisibility(View.GONE);
    }

    //==================================================================
    private boolean hasPermission( boolean checkBackgroundGPS ) {
        // Below Android 6 (API 23) permissions are granted at install time, so there is nothing to
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Background location counts only when askPermissionAsAlways is set. With it false,
            // coarse and fine alone are enough.
            if(checkBackgroundGPS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only check background gps on Android 10 onwards
                if( ActivityCompat.checkSelfPermission(ActivityGeoPermissions.this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ){
                    // Permission no granted
                    return false;
                }
            }

            // Check the remaining (foreground) location permissions
            for (int i = 1; i < PERMISSIONS.length; i++) {
                // Index 0 is background location; 1 and 2 are the foreground pair every call
                // checks.
                if( ActivityCompat.checkSelfPermission(ActivityGeoPermissions.this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED ){
                    // Permission no granted
                    return false;
                }
            }

            // All permissions ok
            return true;
        }

        // Permission granted by default if running android < marshmallow (23)
        return true;
    }

    //==================================================================
    private boolean hasGPSEnabled() {
        // getSystemService returns null if no location service exists.
        final LocationManager manager = (LocationManager) this.getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //==================================================================
    protected void textViewSeePrivacyClicked() {
        // Without a privacy URL the tap does nothing.
        if (!StringUtils.isEmpty(Constants.URL.privacy)) {
            LinkUtils.openUrl(this, Constants.URL.privacy);
        }
    }

    //==================================================================
    protected void backClicked() {
        // Dismiss the activity with not result
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On back pressed set "canceled" as a result
        setResult( RESULT_CANCELED );

        // Exit activity without animation
        finish();
        // Must follow finish() to replace the exit animation with none.
        overridePendingTransition(0, 0);
    }

    //==================================================================
    protected void buttonRequestClicked() {
        analyticsService.eventGeoPermissionsRequest();
        // Open screen depending on GPS enabling status and latest response to ask GPS permissions
        if ( !hasGPSEnabled() ) {
            // Open Android Settings to turn on GPS
            Intent intentSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // A device with no location settings screen throws here; the error is logged and the
            // screen stays as it is.
            try {
                startActivity(intentSettings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Check that current Android version to ask permission correctly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Background location is not requested before Android 10
                String[] permissions = new String[PERMISSIONS.length-1];
                // Copies indexes 1..2 into 0..1, giving {COARSE, FINE} and leaving background out.
                for (int i = 1; i < PERMISSIONS.length; i++) {
                    permissions[i-1] = PERMISSIONS[i];
                }
                ActivityCompat.requestPermissions(ActivityGeoPermissions.this, permissions, REQUEST_CODE_PERMISSIONS);
            } else {
                // Request background location together with the rest
                ActivityCompat.requestPermissions(ActivityGeoPermissions.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    //==================================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Re-reads the granted state instead of grantResults. Any still-missing required
            // permission counts as a denial, even after a partial grant.
            if (hasPermission(askPermissionAsAlways) ) {
                // Permission granted by user
                finishOk();
            } else if (Build.VERSION.SDK_INT >= 30) {
                // Permission denied by user: from Android 11 onwards open the app settings screen
                Intent intentSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI points the settings page at this app's own details.
                intentSettings.setData(Uri.fromParts("package", getPackageName(), null));
                try {
                    startActivity(intentSettings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other request codes belong to the superclass, fragments included.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //==================================================================
    private void finishOk() {
        // Set OK result
        setResult( RESULT_OK );

        // Exit activity without animation
        finish();
        overridePendingTransition(0, 0);
    }

}
