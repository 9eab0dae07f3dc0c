/*
 * Offers battery shortcuts. Each button press is logged to analytics and then opens a system
 * settings screen, asks for the battery optimization exemption through BatteryUtils, or, for
 * continue, reports the checkbox state to the host. onAttach requires the host to implement
 * Listener. init injects the dependencies before the first analytics call.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

/**
 * Battery steps for manufacturers with their own battery managers: extra settings, auto start, ignore optimizations, then continue.
 */
@EFragment(R.layout.vv_fragment_battery_multi_actions)
public class FragmentBatteryMultiActions extends Fragment {

    /**
     * Request code passed to BatteryUtils together with this fragment.
     */
    protected static final int REQUEST_CODE_BATTERY = 18;

    @Inject
    protected VVAnalyticsService analyticsService;

    @ViewById
    protected CheckBox checkboxDontRemember;

    private Listener listener;

    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        analyticsService.screenBatteryMultiActions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a Listener fails here at attach time, with a message naming it,
            // instead of later at the continue tap.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }

    @Click
    protected void buttonExtraClicked() {
        analyticsService.eventBatteryMultiActionsExtra();
        openSettings(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
    }

    @Click
    protected void buttonAutoStartClicked() {
        analyticsService.eventBatteryMultiActionsAutoStart();
        // Opens this app's own details page using a package URI built from the app's package name.
        // requireContext throws if the fragment is not attached.
        openSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", requireContext().getPackageName(), null)));
    }

    @Click
    protected void buttonIgnoreClicked() {
        analyticsService.eventBatteryMultiActionsIgnore();
        BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
    }

    @Click
    protected void buttonContinueClicked() {
        analyticsService.eventBatteryMultiActionsContinue();
        // listener is set in onAttach, so this works only while the fragment is attached. The
        // checkbox state is passed as dontRemember.
        listener.onFinish(checkboxDontRemember.isChecked());
    }

    private void openSettings(Intent intent) {
        // Every exception from the launch is swallowed, so a failed start leaves the user on this
        // screen with nothing shown.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // No settings screen on this device
        }
    }

    public interface Listener {
        void onFinish(boolean dontRemember);
    }
}
