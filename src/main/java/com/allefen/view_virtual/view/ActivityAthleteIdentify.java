/*
 * Screen where a user proves who they are for a virtual race before joining it. init injects the
 * services, logs analytics, sets up the banner and then loads the race. Each item of the race's
 * form becomes one input widget, and a birthdate field plus a document field are used when the
 * race has no form. On join, every input is checked, the name-to-value pairs go to the inscription
 * service, and a non-empty result closes the screen with RESULT_OK; otherwise a warning shows for
 * two seconds. Every exit path runs through finish, which logs a close event.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.VVFormInput;
import com.allefen.view_virtual.view.widget.VVFormInputDate;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class ActivityAthleteIdentify extends AppCompatActivity {

    @Inject
    protected CVRaceService raceService;
    @Inject
    protected CVInscriptionService inscriptionService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected VVAnalyticsService analyticsService;
    protected BannerView bannerView;
    protected AppAssets appAssets;
    protected TextView title;
    protected LinearLayout fieldsLayout;
    protected View incorrectDataWarning;
    protected View progressBar;
    protected String appId;
    protected String raceId;
    protected String raceSlug;
    /**
     * Kept in the same order as the widgets in fieldsLayout; it drives both validation and the
     * data sent on join.
     */
    private ArrayList<VVFormInput> formInputs = new ArrayList<>();
    private Handler handler;

    /**
     * Must be called after raceId, raceSlug, title, fieldsLayout and the optional views are
     * assigned, because the banner, dark-mode check and race request read them.
     */
    protected void init() {
        // Must come first: analyticsService, raceService and assetsService stay null until this
        // injection runs.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.currentRaceAndEvent(raceId, "");
        analyticsService.screenAtheleteIdentify();
        initBanner();
        initRace();
        handler = new Handler();
    }

    private void initRace() {
        setProgressBar(true);
        raceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onResult(boolean isOk, CVAppRaceResponse response, String errorMessage, int errorCode) {
                // On failure the progress bar is left visible and the activity closes. A race with
                // no virtual race, or a virtual race with no form, passes null, which triggers the
                // default fields.
                if (isOk && response != null && response.getData() != null) {
                    setProgressBar(false);
                    initEditTexts(response.getData().getVirtualRace() != null ? response.getData().getVirtualRace().getForm() : null);
                } else failAndExit();
            }
        });
    }

    /**
     * Each item's position i is passed to initItem. Items of type "date" get the date-picker
     * widget, and every other type, including null, gets the plain text input.
     */
    protected void initEditTexts(CVForm form) {
        if (form == null) {
            Translatable label_birthdate = new Translatable();
            label_birthdate.setCode("birthdate");
            label_birthdate.setTranslatable(true);
            Translatable label_document = new Translatable();
            label_document.setCode("document");
            label_document.setTranslatable(true);

            CVFormItem formItemBirthdate = new CVFormItem();
            formItemBirthdate.setType("date");
            formItemBirthdate.setName("birthdate");
            formItemBirthdate.setLabel(label_birthdate);

            CVFormItem formItemDocument = new CVFormItem();
            formItemDocument.setType("text");
            formItemDocument.setName("document");
            formItemDocument.setLabel(label_document);

            form = new CVForm();
            form.add(formItemBirthdate);
            form.add(formItemDocument);
        }

        for (int i = 0; i < form.size(); i++) {
            CVFormItem item = form.get(i);
            VVFormInput formInput;
            if ("date".equals(item.getType())) {
                formInput = new VVFormInputDate(this);
            } else formInput = new VVFormInput(this);
            formInput.initItem(item, i);
            fieldsLayout.addView(formInput);
            formInputs.add(formInput);
        }
    }

    protected void failAndExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void initBanner() {
        if (bannerView != null) {
            bannerView.setDark(isDarkMode());
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, raceSlug, "login");
        }
    }

    /**
     * Luminance above 0.5 means light title text, which is taken as a dark theme; for example,
     * white text (1.0) gives true and black text (0.0) gives false.
     */
    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(title.getCurrentTextColor()) > 0.5d;
    }

    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Does not call super, so back navigation always finishes with RESULT_CANCELED; closeClicked
     * also goes through here.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void buttonJoinInClicked() {
        analyticsService.eventAhtleteIdentifyJoin();
        if (verifyFields()) {
            setProgressBar(true);
            inscriptionService.get(raceId, dataFromInputs(), new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> response) {
                    // Success needs a non-null response that passes isOk(true) and holds at least
                    // one inscription. Any other response is sent to onFailure(null, 0), so an
                    // empty match and a network error show the same warning.
                    if (response != null && response.isOk(true) && response.getData().size() > 0) {
                        setProgressBar(false);
                        finishOk();
                    } else onFailure(null, 0);
                }
                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    setProgressBar(false);
                    showError();
                }
            });
        }
    }

    /**
     * Keys are the inputs' names; if two inputs share a name, the later one's value replaces the
     * earlier.
     */
    private HashMap<String, String> dataFromInputs() {
        HashMap<String, String> data = new HashMap<>();
        for (VVFormInput formInput : formInputs) data.put(formInput.getFormInputName(), formInput.getFormInputValue());
        return data;
    }

    /**
     * Cancel, failure and success all pass through here, so exactly one close event is logged per
     * exit. The runtime class name is used, so a subclass reports its own name.
     */
    @Override
    public void finish() {
        analyticsService.eventClose(getClass().getSimpleName());
        super.finish();
    }

    protected void finishOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void showError() {
        incorrectDataWarning.setVisibility(View.VISIBLE);
        // Hides the warning after 2000 ms unless it was dismissed earlier by
        // incorrectDataWarningClicked; handler is created in init, so init must have run first.
        handler.postDelayed(() -> incorrectDataWarning.setVisibility(View.GONE), 2000);
    }

    protected void setProgressBar(boolean isLoading) {
        // progressBar is optional; with no progress view, loading state is simply not shown.
        if (progressBar != null) progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private boolean verifyFields() {
        // Stops at the first input that fails, so later inputs are not checked. An empty list
        // passes.
        for (VVFormInput formInput : formInputs) if (!formInput.verifyField()) return false;
        return true;
    }

    protected void incorrectDataWarningClicked() {
        incorrectDataWarning.setVisibility(View.GONE);
    }
}
