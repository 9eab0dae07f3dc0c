/*
 * Screen that guides the user through battery-optimization settings. init() injects the analytics
 * service, records the screen and opens the "batteryPreferences" store. If the user earlier chose
 * not to be reminded, it finishes at once with RESULT_OK. Otherwise it shows the one-action or the
 * multi-action fragment, whose onFinish callback saves that choice and closes with RESULT_OK,
 * while back closes with RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions_;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction_;

import javax.inject.Inject;

public class ActivityBatteryOptimizations extends AppCompatActivity
        implements FragmentBatteryOneAction.Listener, FragmentBatteryMultiActions.Listener {

    @Inject
    protected VVAnalyticsService analyticsService;

    protected SharedPreferences sharedPreferences;

    /**
     * Must run before any other method here, because analyticsService and sharedPreferences are
     * null until these first steps.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        analyticsService.screenBatteryOptimizations();

        sharedPreferences = PreferenceUtils.getSharedPreferences(this, "batteryPreferences");

        if (shouldSkip()) {
            goBack(true);
        }
        else {
            populateManufacturer();
        }
    }

    private boolean shouldSkip() {
        // False when the key was never written, so the screen shows on first use.
        return sharedPreferences.getBoolean("DONTREMEMBER", false);
    }

    private void populateManufacturer() {
        // The generic case gets the single-action fragment and every other device the multi-action
        // one; both replace whatever is in R.id.container.
        if (BatteryUtils.isGeneric(this)) {
            FragmentBatteryOneAction fragment = FragmentBatteryOneAction_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
        else {
            FragmentBatteryMultiActions fragment = FragmentBatteryMultiActions_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    private void goBack(boolean result) {
        analyticsService.eventClose(getClass().getSimpleName());

        // true maps to RESULT_OK (skipped or finished) and false to RESULT_CANCELED (back pressed
        // or back button).
        setResult(result ? RESULT_OK : RESULT_CANCELED);

        finish();
        // Zero resources turn off the closing animation.
        overridePendingTransition(0, 0);
    }

    protected void backClicked() {
        goBack(false);
    }

    @Override
    public void onFinish(boolean dontRemember) {
        // apply() saves in the background. Saving false also clears an earlier true, so the screen
        // shows again next time.
        sharedPreferences.edit().putBoolean("DONTREMEMBER", dontRemember).apply();

        goBack(true);
    }
}
