/*
 * Shows a battery-settings step and tells the host activity when it is done. Dagger fills
 * `analyticsService` in `init()` after the views are bound, and a screen event is logged. Tapping
 * continue logs an event, then opens either the power-save settings or the battery-optimization
 * screen, both under `REQUEST_CODE_BATTERY`. When that request returns and power-save mode is off,
 * the host, which `onAttach` has required to implement `Listener`, gets the checkbox state through
 * `onFinish`.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EFragment(R.layout.vv_fragment_battery_one_action)
public class FragmentBatteryOneAction extends Fragment {

    protected static final int REQUEST_CODE_BATTERY = 17;

    /**
     * Stays null until `init()` runs, so any analytics call made before the views are bound would
     * fail.
     */
    @Inject protected VVAnalyticsService analyticsService;

    @ViewById protected CheckBox checkboxDontRemember;

    /*
     * Variables initialized in onAttach from interface implementation
     */
    private Listener listener;

    @AfterViews
    protected void init() {
        // Injection must happen before the next line, which is the first use of
        // `analyticsService`.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        analyticsService.screenBatteryOneAction();
    }

    @Click
    protected void buttonContinueClicked() {
        analyticsService.eventContinueBatOne();

        // If power-save mode is on, the user is sent to power-save settings; otherwise they are
        // sent to battery optimizations, which is the only launch that receives this fragment.
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            BatteryUtils.openPowerSaveModeSettings(getContext(), REQUEST_CODE_BATTERY);
        } else {
            BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /*
         * Mandatory interface for communicating with parent activity
         */
        try {
            // A host that does not implement `Listener` fails here at attach time with a message
            // naming it, not later in the result handler.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }

    @OnActivityResult(REQUEST_CODE_BATTERY)
    protected void onRequestCodeBattery(int resultCode, Intent data) {
        // `resultCode` and `data` are ignored; only the current power-save state decides. If the
        // mode is still on, nothing is reported and the fragment stays shown.
        if (!BatteryUtils.isPowerSaveMode(getContext())) {
            listener.onFinish(checkboxDontRemember.isChecked());
        }
    }

    /**
     * Interface to communicate with Parent Activity
     */
    public interface Listener {
        /**
         * `dontRemember` carries whether `checkboxDontRemember` was ticked when the settings
         * screen returned.
         */
        void onFinish(boolean dontRemember);
    }

}
