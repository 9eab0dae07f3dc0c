/*
 * Sends a password-recovery request for the typed email, then opens the code-validation screen for
 * result. The request carries the email, plus a recovery URL and a display language taken from
 * string resources. When validation returns RESULT_OK, this screen also finishes with RESULT_OK;
 * back and up navigation report RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

public class ActivityRecoverPassword extends AppCompatActivity implements InjectableAppUserService {

    /**
     * Request code for the validation screen, checked through onActivityResultValidCode.
     */
    protected static final int REQUESTCODE_VALIDCODE = 3739;

    private AppUserService appUserService;

    protected EditText edittextEmail;

    /**
     * race and token are only forwarded to the validation screen.
     */
    protected String race;

    protected String token;

    void init() {
        // Injection runs before any click can reach appUserService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        setTitle(getString(R.string.recovery_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void buttonSendCodeClicked(){
        appUserService.recoveryPassword(new RecoveryPasswordCredentials(edittextEmail.getText().toString(), getString(R.string.recover_password_url)), getString(R.string.display_language),
                new DefaultCallback<ResponseSavePhoto>() {
                    @Override
                    public void onFailure(final String error, int responseCode) {
                        // The server's error text is shown as it is, and the screen stays open.
                        runOnUiThread(() -> Toast.makeText(ActivityRecoverPassword.this, error, Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onSuccess(ResponseSavePhoto result) {
                        runOnUiThread(() -> {
                            // Only a non-null result with status "ok" moves on; the email is read
                            // again from the field, so validation receives its current text.
                            if ((result != null) && ("ok".equals(result.getStatus()))) {
                                ActivityValidateCode_
                                        .intent(ActivityRecoverPassword.this)
                                        .race(race)
                                        .email(edittextEmail.getText().toString())
                                        .token(token)
                                        .startForResult(REQUESTCODE_VALIDCODE);
                            } else {
                                Toast.makeText(ActivityRecoverPassword.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow reuses the back handling, so both report RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Non-OK results from validation keep this screen open, so the user can request another code.
     */
    protected void onActivityResultValidCode(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
