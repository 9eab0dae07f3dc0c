/*
 * Signs a user in with email and password and reports the outcome to the calling activity through
 * setResult and finish. After a login whose status is "ok", it looks up the athlete's inscription
 * for the race. It then asks the lead service whether leads were already requested for the email,
 * and only then returns an athlete id, a new-user flag and a send-leads flag. The register and
 * password-recovery screens are started for result, and their outcomes are relayed with the same
 * extras. Services are held in fields filled through the setter methods, and init wires the
 * injector and the banner.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivityLogin extends AppCompatActivity implements InjectableAppUserService, InjectableAthleteService, InjectableAssetsService, InjectableLeadService, InjectableAnalyticsService {

    /**
     * Result extra keys: the caller gets a String athlete id, a new-user flag and a send-leads
     * flag under these names.
     */
    public static final String EXTRA_ATHLETE = "ActivityLogin:EXTRA_ATHLETE";
    public static final String EXTRA_NEW_USER = "ActivityLogin:EXTRA_NEW_USER";
    public static final String EXTRA_SEND_LEADS = "ActivityLogin:EXTRA_SEND_LEADS";
    /**
     * Request codes that tell the register result apart from the recovery result, handled by
     * onActivityResultRegister and onActivityResultRecovery.
     */
    protected static final int REQUEST_REGISTER = 1929;
    protected static final int REQUEST_RECOVERY = 2458;

    private AppUserService appUserService;
    private AthleteService athleteService;
    private AssetsService assetsService;
    private LeadService leadService;
    private AnalyticsService analyticsService;

    protected TextView textViewTitle;
    protected AppCompatEditText edittextEmail;
    protected TextInputLayout textInputLayoutEmail;
    protected AppCompatEditText inputPassword;
    protected TextInputLayout inputPasswordLayout;
    protected Button loginButton;
    protected Button registerButton;
    protected TextView forgotPassword;
    protected BannerView bannerView;

    /**
     * race goes to the banner, the inscription lookup and both child screens; token goes into the
     * login credentials and both child screens; leads only go to register.
     */
    protected String race;
    protected String token;
    protected ArrayList<String> leads;

    @Inject
    protected CopernicoPrefs_ myPrefs;

    void init() {
        // Injection runs first because the banner set-up below uses assetsService and
        // analyticsService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // The banner is optional; without it the screen skips the branding and the brand analytics
        // event.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                    // The brand event is sent only when the banner finished loading, so brand is
                    // never read after a failed init.
                    if (success) {
                        analyticsService.eventBrand("login", brand.getType_data());
                    }
                }
            });
            bannerView.setBackgroundEnabled(false);
            // The dark styling follows the title color, so textViewTitle must be set before init
            // runs.
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, race, "login");
        }
    }

    // A light title color means the screen has a dark background
    private boolean isDarkMode() {
        // Example: white text has luminance 1.0, which is over 0.5, so dark is true; black text
        // gives 0.0 and false.
        return ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5;
    }

    void loginButtonClicked() {
        // ANDROID_ID is sent as the device id, together with the email, the password, the platform
        // name, the push token and the package name.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appUserService.login(new Credentials(edittextEmail.getText().toString(), inputPassword.getText().toString(), "android",
                        token,
                        deviceId,
                        getApplication().getPackageName()),
                new DefaultCallback<ResponseLogin>() {
                    @Override
                    public void onFailure(String error, int responseCode) {
                        // Any failure shows a generic error and leaves the screen open for another
                        // try.
                        runOnUiThread(() -> Toast.makeText(ActivityLogin.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onSuccess(final ResponseLogin response) {
                        // The callbacks post to the UI thread before touching views or finishing
                        // the activity.
                        runOnUiThread(() -> {
                            // Only status "ok" counts as a login; any other status shows the login
                            // error and marks the password field.
                            if (response.getStatus().equals("ok")) {
                                athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
                                    @Override
                                    public void onFailure(String error, int responseCode) {
                                        // If the inscription lookup fails, the user info is still
                                        // passed on as the athlete id.
                                        checkInscriptions(response.getData().getUser().getInfo());
                                    }

                                    @Override
                                    public void onSuccess(final DataAthlete result) {
                                        String athlete_id = null;
                                        // When the lookup succeeds but returns null, athlete_id
                                        // stays null and the result carries an empty string.
                                        if (result != null) {
                                            athlete_id = response.getData().getUser().getInfo();
                                        }
                                        checkInscriptions(athlete_id);
                                    }
                                });

                            } else {
                                Toast.makeText(ActivityLogin.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                                inputPasswordLayout.setError("");
                            }
                        });
                    }
                });
    }

    /**
     * Ends the login flow once the lead check answers. It does nothing when edittextEmail is null,
     * so in that case the screen stays open.
     */
    private void checkInscriptions(final String athlete_id) {
        if (edittextEmail != null) {
            leadService.alreadyAskedForLeads(edittextEmail.getText().toString(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                @Override
                public void onResult(boolean success, final LeadCheckResponse result, final String error, final int responseCode) {
                    runOnUiThread(() -> {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(EXTRA_ATHLETE, athlete_id == null ? "" : athlete_id);
                        returnIntent.putExtra(EXTRA_NEW_USER, false);
                        // SEND_LEADS is true only when a result came back and its data is
                        // Boolean.TRUE; null data or a missing result both give false.
                        returnIntent.putExtra(EXTRA_SEND_LEADS, result != null && Boolean.TRUE.equals(result.getData()));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    });
                }
            });
        }
    }

    void registerButtonClicked() {
        // Register receives race, token and leads, and replies under REQUEST_REGISTER.
        ActivityRegister_.intent(this).race(race).token(token).leads(leads).startForResult(REQUEST_REGISTER);
    }

    /**
     * On RESULT_OK this relays register's athlete id and send-leads flag and marks the user as
     * new; data must be non-null then. Other result codes leave the login screen open.
     */
    protected void onActivityResultRegister(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_NEW_USER, true);
            // A missing send-leads extra defaults to false.
            returnIntent.putExtra(EXTRA_SEND_LEADS, data.getBooleanExtra("ActivityRegister:EXTRA_SEND_LEADS", false));
            returnIntent.putExtra(EXTRA_ATHLETE, data.getStringExtra("ActivityRegister:EXTRA_ATHLETE"));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * A successful recovery finishes login as an existing user with no leads and no athlete id
     * extra.
     */
    protected void onActivityResultRecovery(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_NEW_USER, false);
            returnIntent.putExtra(EXTRA_SEND_LEADS, false);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    void forgotPasswordClicked() {
        ActivityRecoverPassword_.intent(this).race(race).token(token).startForResult(REQUEST_RECOVERY);
    }

    @Override
    public void onBackPressed() {
        // Cancel is set before super finishes the activity, so the caller sees RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Each setter stores a service that the handlers above call; appUserService is needed before
     * the login button is used.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
