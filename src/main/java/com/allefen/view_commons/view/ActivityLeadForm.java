/*
 * Shows a form of extra profile fields ("leads") and sends their values, together with the logged
 * user's basic data, as a user update. AndroidAnnotations drives the flow. init runs after the
 * views are bound, injects the services, builds the fields or finishes at once when there are
 * none, and caches the logged user and the action binding from callbacks. Accept validates the
 * fields, locks the form and calls updateUser. The reply either finishes with RESULT_OK plus the
 * terms checkbox state, or maps server messages onto field errors and unlocks the form. Back
 * presses are ignored, so the screen is only left through a result.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableClubService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Map;

public class ActivityLeadForm extends AppCompatActivity implements InjectableAppUserService, InjectableAssetsService, InjectableAnalyticsService, InjectableClubService {

    private AppUserService appUserService;
    private User user;
    private AssetsService assetsService;
    private AnalyticsService analyticsService;
    private ClubService clubService;
    private String action_binding;

    /**
     * Field keys to render, restored across recreation. They are passed with leadsValues to
     * LeadFields.initFields, and a null or empty list makes the activity finish immediately.
     */
    @Nullable
    @InstanceState
    protected ArrayList<String> leads;
    @Nullable
    @InstanceState
    protected ArrayList<String> leadsValues;
    @Nullable
    @InstanceState
    protected String race;
    /**
     * Identifies the user that updateUser targets; it is passed as a separate argument after the
     * callback.
     */
    @Nullable
    @InstanceState
    protected String userId;
    @Nullable
    @InstanceState
    protected String userEmail;

    @Nullable
    @ViewById(R.id.progress_bar)
    protected ProgressBar progressBar;
    @Nullable
    @ViewById(R.id.banner_view)
    protected BannerView bannerView;
    @Nullable
    @ViewById(R.id.title)
    protected TextView title;
    @Nullable
    @ViewById(R.id.layer)
    protected View layer;
    @Nullable
    @ViewById(R.id.accept)
    protected Button accept;
    @Nullable
    @ViewById(R.id.lead_fields)
    protected LeadFields leadFields;
    @Nullable
    @ViewById(R.id.checkBoxTermsAndConditionsLead)
    protected CheckBox checkBoxTermsAndConditions;
    @Nullable
    @ViewById(R.id.field_container)
    protected LinearLayout fieldContainer;

//    Back navigation is disabled

    @Override
    public void onBackPressed() {

    }

//    Init ----------------------------------------------------------------------------------------

    @AfterViews
    protected void init() {
        // Must run before anything else in init, because the injector fills the service fields
        // through the setters below and every later step uses them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // finish() does not return from init, so the service calls and banner setup below still
        // run after an early finish. The result in that case has a null intent, so the caller gets
        // no "send_leads" extra.
        if (leads != null && leads.size() > 0) {
            leadFields.initFields(this.leads, this.leadsValues, clubService);
        } else {
            setResult(Activity.RESULT_OK, null);
            finish();
        }

        // user is set only when this callback fires and isOk is not checked. If accept is pressed
        // before the callback fires, getUpdateCredentials sends the lead fields without the basic
        // profile entries.
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean isOk, User data, String error, int statusCode) {
                user = data;
            }
        });

        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean isOk, String data, String error, int statusCode) {
                action_binding = data;
            }
        });

        // The banner view is optional in the layout, so its setup is skipped when the view is
        // absent.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean isInit, CVBrand brand) {
                    if (isInit) {
                        // A brand event is logged under "login" only when the banner reports a
                        // successful init.
                        analyticsService.eventBrand("login", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, race, "login");
        }
    }

    /**
     * Light text implies a dark background. For example, white text has luminance 1.0 and gives
     * true, while black text has 0.0 and gives false. title must be bound, otherwise this throws.
     */
    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(title.getCurrentTextColor()) > 0.5;
    }

//    Actions UI ----------------------------------------------------------------------------------

    private void lockForm(boolean isLocking) {
        // While locked, the spinner and overlay layer are visible and accept is disabled;
        // unlocking reverses all three along with the fields.
        progressBar.setVisibility(isLocking ? View.VISIBLE :View.GONE);
        layer.setVisibility(isLocking ? View.VISIBLE : View.GONE);
        accept.setEnabled(!isLocking);

        if (isLocking) {
            leadFields.lockFields();
        } else {
            leadFields.unlockFields();
        }
    }

    @Click(R.id.accept)
    void acceptClicked() {
        // When validation fails nothing is sent and the form stays unlocked.
        if (leadFields.verifyFields()) {
            lockForm(true);

            UpdateCredentials updateCredentials = getUpdateCredentials();
            appUserService.updateUser(updateCredentials, new DefaultCallback<ResponseUpdate>() {

                @Override
                public void onSuccess(ResponseUpdate response) {
                    // A status of exactly "ok" counts as success. Any other status, including
                    // null, is inspected for per-field messages.
                    if ("ok".equals(response.getStatus())) {
                        finishOk();
                    } else {
                        runOnUiThread(() -> {
                            // The callback can arrive after the user has left, so view work is
                            // skipped once the activity is finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                Map<String, String> messages = response.getMessages();
                                if (messages != null) {
                                    // Each message key is compared with every field's tag. For
                                    // example, messages {"phone": "..."} with a field tagged
                                    // "phone" shows that text on the field. A key with no matching
                                    // field shows nothing but still counts toward the size check
                                    // below.
                                    for (String key : messages.keySet()) {
                                        for (EditText field : leadFields.getFields()) {
                                            if (StringUtils.isEqual((String) field.getTag(), key)) {
                                                leadFields.showError(field, messages.get(key));
                                            }
                                        }
                                    }
                                    // Any message keeps the user on the form with a toast. An
                                    // empty map is treated as success and finishes like an "ok"
                                    // status.
                                    if (messages.size() > 0) {
                                        Toast.makeText(ActivityLeadForm.this, R.string.error_matching_data, Toast.LENGTH_SHORT).show();
                                        lockForm(false);
                                    } else {
                                        finishOk();
                                    }
                                } else {
                                    // No messages map at all means the failure cannot be
                                    // attributed to a field, so only a generic toast is shown.
                                    Toast.makeText(ActivityLeadForm.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                                    lockForm(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error, int statusCode) {
                    // Network or server failure: the form is unlocked so the user can retry with
                    // the same input.
                    runOnUiThread(() -> {
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(ActivityLeadForm.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                            lockForm(false);
                        }
                    });
                }
            }, userId, getString(R.string.display_language));
        }
    }

    protected void finishOk() {
        // Guards against finishing twice or setting a result on a dead activity when replies
        // arrive late.
        if (!isFinishing() && !isDestroyed()) {
            lockForm(false);

            Intent resultIntent = new Intent();
            // The caller learns through "send_leads" whether the terms checkbox was ticked; the
            // update itself does not depend on it.
            resultIntent.putExtra("send_leads", checkBoxTermsAndConditions.isChecked());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    @NonNull
    private UpdateCredentials getUpdateCredentials() {
        UpdateCredentials updateCredentials = new UpdateCredentials();

        // The user's basic fields are included only once loggedUser has delivered a user.
        if (user != null) {
            updateCredentials.put("email", user.getEmail());
            updateCredentials.put("name", user.getName());
            updateCredentials.put("surname", user.getSurname());
            updateCredentials.put("surname2", user.getSurname2());
        }

        for (EditText field : leadFields.getFields()) {
            // Each value is keyed by the field's tag, the same tag used above to match server
            // error messages to fields.
            updateCredentials.put((String) field.getTag(), field.getText().toString());
        }
        return updateCredentials;
    }

//    Setters -------------------------------------------------------------------------------------

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

//    Terms and conditions ------------------------------------------------------------------------

    @Click(R.id.textViewTermsAndConditionsLead)
    protected void textViewTermsAndConditionsLeadClicked() {
        // Tapping the label only ever checks the box; unchecking requires the checkbox itself.
        checkBoxTermsAndConditions.setChecked(true);
    }

    @Click(R.id.textViewSeeTermsAndConditionsLeads)
    protected void textViewSeeTermsAndConditionsLeadsClicked() {
        // Opens the lead terms page whose address comes from string resources.
        LinkUtils.openUrl(this, getString(R.string.terms_and_conditions_leads_url));
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setClubService(ClubService clubService) {
        this.clubService = clubService;
    }
}
