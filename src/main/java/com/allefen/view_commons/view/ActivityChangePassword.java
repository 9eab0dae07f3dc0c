/*
 * Screen where a user sets a new password and is then returned to the caller with a success
 * result. A click sends both password fields to the user service. On an "ok" reply it looks up the
 * user's inscription in the race. If an athlete ID can be used, it re-posts the first matching
 * athlete's inscription. Otherwise it logs in again with the new password. Each finishing path
 * ends in finishSuccess, which sets RESULT_OK, while back and up navigation return
 * RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The layout is chosen by resource name, and the three extras below come from the intent that
 * starts this activity.
 */
@EActivity(resName = "vc_activity_change_password")
public class ActivityChangePassword extends AppCompatActivity implements InjectableAppUserService,
                                                                         InjectableAthleteService,
                                                                         InjectableCopernicoRaceService {

    /**
     * Its id identifies the account whose password changes, its email is used for the follow-up
     * login, and its info is used as the athlete ID.
     */
    @Extra
    protected User user;
    @Extra
    protected String token;
    /**
     * Race identifier passed to every athlete-service call in the inscription check.
     */
    @Extra
    protected String race;

    @ViewById(resName = "edittext_activity_change_password_password")
    protected EditText edittextPassword;
    @ViewById(resName = "edittext_activity_change_password_confirm_password")
    protected EditText edittextConfirmPassword;

    @Inject
    protected CopernicoPrefs_ myPrefs;

    private AppUserService appUserService;
    private AthleteService athleteService;
    private RaceService raceService;

    @AfterViews
    void init() {
        // Runs after views are bound; the service fields stay null until set through the setters
        // at the end of the class.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        setTitle(getString(R.string.recovery_password));
        // The up arrow is routed through onSupportNavigateUp to the same cancel path as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Click(resName = "button_activity_change_password_change_password")
    @UiThread
    void buttonConfirmClicked() {
        // Both values are sent as typed; nothing here checks that they match, so mismatches are
        // reported only through the response messages.
        ChangePasswordCredentials changePasswordCredentials = new ChangePasswordCredentials(edittextPassword.getText().toString(), edittextConfirmPassword.getText().toString());
        appUserService.changePassword(changePasswordCredentials, new DefaultCallback<ChangePasswordResponse>() {
            @Override
            public void onSuccess(ChangePasswordResponse data) {
                // Toast needs the UI thread, so the reply is handled there, and checkInscriptions
                // therefore also starts from the UI thread.
                runOnUiThread(() -> {
                    if (data.getStatus().equals("ok")) {
                        checkInscriptions();
                    } else {
                        // Only the first message of a non-"ok" reply is shown.
                        Toast.makeText(ActivityChangePassword.this, data.getMessages().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFailure(String error, int code) {}

        }, user.getId());
    }

    private void checkInscriptions() {
        // Asks whether the user already has an inscription in this race before deciding between
        // re-posting it and logging in.
        athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                // A found inscription or a failed lookup both use user.getInfo() as the athlete
                // ID; only a null result forces the login path.
                if (dataAthlete != null) {
                    checkInscriptions(user.getInfo());
                } else {
                    checkInscriptions(null);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                checkInscriptions(user.getInfo());
            }
        });
    }

    /**
     * Null or empty IDs skip the athlete search, so for example "" goes to login while "123"
     * fetches the race's athletes for that ID.
     */
    private void checkInscriptions(String athleteID) {
        if (athleteID != null && athleteID.length() != 0) {
            athleteService.getInscriptionAthletes(race, athleteID, new DefaultCallback<AthletesResponse>() {
                @Override
                public void onSuccess(AthletesResponse data) {
                    // The athlete ID is passed in the dorsal parameter.
                    goToUserMapCheckInscription(data.getData(), athleteID);
                }

                @Override
                public void onFailure(String error, int code) {
                    runOnUiThread(() -> Toast.makeText(ActivityChangePassword.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show());
                }
            });

        } else {
            login();
        }
    }

    /**
     * Only the first athlete in the list is re-posted; success or failure of that post and an
     * empty list all finish with RESULT_OK, since the password change already succeeded.
     */
    protected void goToUserMapCheckInscription(ArrayList<DataAthlete> athletes, String dorsal) {

        if (!athletes.isEmpty()) {
            athleteService.postAthleteInscription(athletes.get(0), race, new DefaultCallback<AthletePostResponse>() {

                @Override
                public void onSuccess(AthletePostResponse data) {
                    finishSuccess();
                }

                @Override
                public void onFailure(String error, int code) {
                    finishSuccess();
                }
            });
        } else {
            finishSuccess();
        }
    }

    private void login() {
        // The device's secure Android ID is sent with the login credentials.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Logs in with the email from the user extra, the new password from the first field, the
        // platform "android", the token extra and this app's package name.
        Credentials credentials = new Credentials(user.getEmail(), edittextPassword.getText().toString(), "android", token, android_id, getApplication().getPackageName());
        appUserService.login(credentials, new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin data) {
                runOnUiThread(() -> {
                    if (data.getStatus().equals("ok")) {
                        finishSuccess();
                    } else {
                        // Both fields get an empty error so they are flagged without extra text,
                        // next to the login error toast.
                        Toast.makeText(ActivityChangePassword.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                        edittextPassword.setError("");
                        edittextConfirmPassword.setError("");
                    }
                });
            }

            @Override
            public void onFailure(String error, int code) {}
        });
    }

    protected void finishSuccess() {
        // RESULT_OK tells the caller the password was changed.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Delegating to onBackPressed gives the up arrow the same RESULT_CANCELED result as the
        // back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.raceService = raceService;
    }
}
