/*
 * Runs an account sign-up form and hands the signed-in user back to the calling screen. `init`
 * injects the services through the setter interfaces, then wires the field listeners, the optional
 * banner and the lead fields; it reads the views and the `race` and `leads` fields, so those must
 * be set before it runs. `acceptClicked` validates the form and calls `register`; on success,
 * `login` signs in with the same email and password. It then asks `athleteService` about the race
 * inscription, and `checkInscriptions` finishes with `RESULT_OK`. One progress dialog, shown on
 * submit, is dismissed by whichever callback ends the flow.
 */
package com.allefen.view_commons.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableClubService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivityRegister extends AppCompatActivity implements InjectableAppUserService,
    InjectableAthleteService, InjectableAssetsService, InjectableAnalyticsService, InjectableClubService {

  /**
   * Result extra key: holds the user info string from the login response, or "" when the
   * inscription lookup returned no athlete.
   */
  public static final String EXTRA_ATHLETE = "ActivityRegister:EXTRA_ATHLETE";
  /**
   * Result extra key: a boolean saying whether the lead terms checkbox was checked when the screen
   * finished.
   */
  public static final String EXTRA_SEND_LEADS = "ActivityRegister:EXTRA_SEND_LEADS";

  protected BannerView bannerView;
  protected TextView title;
  protected EditText inputEmail;
  protected EditText inputName;
  protected EditText inputLastname;
  protected EditText inputPassword;
  protected EditText inputPassword2;
  protected Button accept;
  protected TextView backLogin;
  protected CheckBox checkBoxNewsletters;
  protected CheckBox checkBoxTermsAndConditions;
  protected CheckBox checkBoxTermsAndConditionsLead;
  protected TextView textViewTermsAndConditionsLead;
  protected LeadFields leadFields;
  protected LinearLayout linearLayoutTermsAndConditionsLead;
  /**
   * Passed unchanged as the fourth `Credentials` argument in `login`.
   */
  protected String token;
  /**
   * Given to both `bannerView.init` and `getAthleteInscription`.
   */
  protected String race;
  /**
   * Keys of the extra lead fields; null or empty leaves the lead section and its consent row
   * hidden.
   */
  protected ArrayList<String> leads;

  @Inject
  protected CopernicoPrefs_ myPrefs;

  /**
   * Filled by `setAppUserService` during injection in `init`, before any click can use it.
   */
  protected AppUserService appUserService;
  protected AthleteService athleteService;
  private AssetsService assetsService;
  private AnalyticsService analyticsService;
  private ClubService clubService;

  /**
   * Created in `acceptClicked` and dismissed by the register or login callbacks.
   */
  private ProgressDialog dialog;

  void init() {
    // Injection must come first: the banner listener uses `analyticsService`, the banner uses
    // `assetsService` and the lead fields use `clubService`.
    ViewCommonsApp.getInstance().getAppComponent().inject(this);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // Gaining or losing focus clears that field's error, because passing 0 makes `showError` set a
    // null error.
    inputEmail.setOnFocusChangeListener((v, hasFocus) -> showError(inputEmail, 0));
    inputName.setOnFocusChangeListener((v, hasFocus) -> showError(inputName, 0));
    inputLastname.setOnFocusChangeListener((v, hasFocus) -> showError(inputLastname, 0));
    inputPassword.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword, 0));
    inputPassword2.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword2, 0));
    // Checking the box clears any error on it; unchecking leaves the current state.
    checkBoxTermsAndConditions.setOnCheckedChangeListener(
        (compoundButton, isChecked) -> {
          if (isChecked) {
            checkBoxTermsAndConditions.setError(null);
          }
        });

    // The banner is optional in the layout, so all banner setup is skipped when the view is
    // absent.
    if (bannerView != null) {
      bannerView.setOnBannerEventListener(
          new BannerView.OnBannerEventListener() {
            @Override public void onInitFinished(boolean isWhiteLabel, CVBrand brand) {
              // Only white-label banners send a brand event, tagged "login".
              if (isWhiteLabel) {
                analyticsService.eventBrand("login",
                    brand.getType_data());
              }
            }

            @Override
            public boolean onBannerClick() {
              return false;
            }
          });

      bannerView.setBackgroundEnabled(false);
      // Whether the banner goes dark depends on the title's text color, not on a theme setting.
      bannerView.setDark(isDarkMode());
      bannerView.setEnabledDefaultBrand(true);
      bannerView.init(this, assetsService, this.race, "login");
    }

    initLeadFields();
  }

  /**
   * Light text implies a dark background: white text has luminance 1.0, which gives true; black
   * text has 0, which gives false.
   */
  private boolean isDarkMode() {
    return ColorUtils.calculateLuminance(title.getCurrentTextColor()) > 0.5;
  }

  /**
   * Starts every lead field blank by pairing each key with an empty string, so 3 leads give ["",
   * "", ""].
   */
  private void initLeadFields() {
    if (leads != null && leads.size() > 0) {

      ArrayList<String> values = new ArrayList<String>();
      for (int i = 0; i < leads.size(); i++) {
        values.add("");
      }

      leadFields.initFields(leads, values, clubService);

      linearLayoutTermsAndConditionsLead.setVisibility(View.VISIBLE);
    }
  }

  protected void textViewTermsAndConditionsLeadClicked() {
    checkBoxTermsAndConditionsLead.setChecked(true);
  }

  protected void textViewSeeTermsAndConditionsLeadsClicked() {
    LinkUtils.openUrl(this, "https://policies.example/legal/policies");
  }

  protected void textViewTermsAndConditionsClicked() {
    checkBoxTermsAndConditions.setChecked(true);
  }

  protected void textViewSeeTermsAndConditionsClicked() {
    LinkUtils.openUrl(this, this.getString(R.string.terms_and_conditions_leads_url));
  }

  /**
   * Nothing is sent unless `verifyFields` passes; the dialog shown here stays up through
   * registration and login.
   */
  void acceptClicked() {
    if (verifyFields()) {

      dialog = ProgressDialog.show(this, "", getString(R.string.loader_loading));

      // The newsletter choice is sent as 1 when checked and 0 otherwise.
      RegisterCredentials credentials =
          new RegisterCredentials(
              getPackageName(),
              inputEmail.getText().toString(),
              inputPassword.getText().toString(),
              inputName.getText().toString(),
              inputLastname.getText().toString(),
              checkBoxNewsletters.isChecked() ? 1 : 0);

      // Each lead field's tag is its key; the same tag is matched against server field messages on
      // error.
      for (EditText field : leadFields.getFields()) {
        credentials.put((String) field.getTag(), field.getText().toString());
      }

      appUserService.register(
          credentials,
          getString(R.string.display_language),
          new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin result) {
              // The reply can arrive after the screen has closed, so UI work is skipped then.
              if (!isFinishing() && !isDestroyed()) {
                runOnUiThread(
                    () -> {
                      // A null data part means the server rejected the registration, and its field
                      // messages give the reasons.
                      if (result.getData() == null) {
                        dialog.dismiss();
                        // The first message whose field contains "email", "password", "name" or
                        // "surname" is toasted and ends the loop. A lead-field message is toasted
                        // and only stops the inner search, so several toasts can queue. Any other
                        // message is ignored. Because matching is by substring, "name" also
                        // matches "surname".
                        for (FieldMessage fm : result.getFieldMessage()) {
                          if (fm.getField().contains("email")
                              || fm.getField().contains("password")
                              || fm.getField().contains("name")
                              || fm.getField().contains("surname")) {
                            Toast.makeText(ActivityRegister.this, fm.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                            break;
                          } else {
                            for (EditText field : leadFields.getFields()) {
                              if (StringUtils.isEqual((String) field.getTag(), fm.getField())) {
                                Toast.makeText(
                                        ActivityRegister.this, fm.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                                break;
                              }
                            }
                          }
                        }
                      } else {
                        // Registration succeeded, so sign in with the same email and password.
                        login();
                      }
                    });
              }
            }

            @Override
            public void onFailure(String err, int status) {
              // Unlike the success path, this only checks `isDestroyed`.
              if (!isDestroyed()) {
                runOnUiThread(
                    () -> {
                      dialog.dismiss();
                      Toast.makeText(ActivityRegister.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    });
              }
            }
          });
    }
  }

  /**
   * An `error_string` of 0 clears the error. The error goes on the `TextInputLayout` two levels up
   * when the field is wrapped in one, and otherwise on the field itself.
   */
  private void showError(EditText field, int error_string) {
    String error = error_string == 0 ? null : getString(error_string);
    if (field.getParent() != null
        && field.getParent().getParent() instanceof TextInputLayout) {
      ((TextInputLayout) field.getParent().getParent()).setError(error);
    } else {
      field.setError(error);
    }
  }

  /**
   * Clears focus before requesting it, so focus moves even if the view already held it; a wrapped
   * field moves focus to its `TextInputLayout`.
   */
  private void requestFocus(View field) {
    if (field.getParent() != null && field.getParent().getParent() instanceof TextInputLayout) {
      ((TextInputLayout) field.getParent().getParent()).clearFocus();
      ((TextInputLayout) field.getParent().getParent()).requestFocus();
    } else {
      field.clearFocus();
      field.requestFocus();
    }
  }

  /**
   * Text must be longer than `minSize`: `minSize` 3 needs at least 4 characters, and 0 needs at
   * least 1. Hidden fields always pass.
   */
  private boolean verifyField(EditText field, int minSize) {
    if (field.getVisibility() == View.VISIBLE && field.getText().length() <= minSize) {
      requestFocus(field);
      showError(field, R.string.incomplete_field);
      return false;
    }
    return true;
  }

  /**
   * Both fields must pass the length check first, so with `minSize` 5 a password needs 6
   * characters. A mismatch is reported on the second field.
   */
  private boolean verifyFieldEquals(EditText field1, EditText field2, int minSize) {
    if (verifyField(field1, minSize) && verifyField(field2, minSize)) {
      if (!field1.getText().toString().equals(field2.getText().toString())) {
        requestFocus(field2);
        showError(field2, R.string.error_matching_data);
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * A visible, unchecked box fails with a toast instead of a field error; hidden boxes pass.
   */
  private boolean verifyField(CheckBox field) {
    if (field.getVisibility() == View.VISIBLE && !field.isChecked()) {
      Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
      requestFocus(field);
      return false;
    }
    return true;
  }

  // Stops at the first invalid field so only that one gets focus and an error.
  private boolean verifyFields() {
    boolean fieldsFill = true;

    fieldsFill = fieldsFill && verifyField(inputEmail, 3);
    fieldsFill = fieldsFill && verifyField(inputName, 0);
    fieldsFill = fieldsFill && verifyField(inputLastname, 0);
    fieldsFill = fieldsFill && verifyFieldEquals(inputPassword, inputPassword2, 5);
    fieldsFill = fieldsFill && verifyField(checkBoxTermsAndConditions);
    // Lead fields are checked only when every core check passed.
    return fieldsFill ? leadFields.verifyFields() : fieldsFill;
  }

  void backLoginClicked() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Set before super so the caller sees a cancellation when the screen closes this way.
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  private void login() {
    // The device's `ANDROID_ID` is sent with the credentials, along with the fixed platform
    // "android".
    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    appUserService.login(
        new Credentials(
            inputEmail.getText().toString(),
            inputPassword.getText().toString(),
            "android",
            token,
            androidId,
            getApplication().getPackageName()),
        new DefaultCallback<ResponseLogin>() {
          @Override
          public void onSuccess(ResponseLogin result) {
            runOnUiThread(
                () -> {
                  // Any status other than "ok" shows a login error and keeps the screen open.
                  if (result.getStatus().equals("ok")) {
                    dialog.dismiss();

                    athleteService
                        .getAthleteInscription(
                            race,
                            new DefaultCallback<DataAthlete>() {
                              @Override
                              public void onSuccess(DataAthlete dataAthlete) {
                                // A found athlete passes the user info from the login response;
                                // none passes null, which `checkInscriptions` turns into "".
                                if (dataAthlete != null) {
                                  checkInscriptions(result.getData().getUser().getInfo());
                                } else {
                                  checkInscriptions(null);
                                }
                              }

                              @Override
                              public void onFailure(String err, int status) {
                                // A failed lookup still finishes with the user info from the login
                                // response.
                                checkInscriptions(result.getData().getUser().getInfo());
                              }
                            });
                  } else {
                    dialog.dismiss();
                    Toast.makeText(ActivityRegister.this, getString(R.string.error_login),
                        Toast.LENGTH_SHORT).show();
                  }
                });
          }

          @Override
          public void onFailure(String err, int status) {
            // Closes the screen without calling `setResult`.
            dialog.dismiss();
            finish();
          }
        });
  }

  /**
   * Late callbacks reach this, so it does nothing once the screen is finishing or destroyed.
   */
  protected void checkInscriptions(String athleteStr) {
    if (!this.isFinishing() && !this.isDestroyed()) {
      Intent intent = new Intent();
      intent.putExtra(EXTRA_ATHLETE, athleteStr == null ? "" : athleteStr);
      intent.putExtra(EXTRA_SEND_LEADS, checkBoxTermsAndConditionsLead.isChecked());
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Called by the app component during injection in `init`, like the other setters below.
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
  public void setAnalyticsService(AnalyticsService analyticsService) {
    this.analyticsService = analyticsService;
  }

  @Override
  public void setClubService(ClubService clubService) {
    this.clubService = clubService;
  }
}
