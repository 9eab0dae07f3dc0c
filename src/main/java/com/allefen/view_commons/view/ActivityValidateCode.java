/*
 * Checks a password-recovery code and opens the change-password screen for the user that code
 * identifies. When the screen is opened with link data, the rest of the link is used as a token:
 * it is put into the code field and sent straight to validateToken. Otherwise the typed code is
 * sent to login, together with the email, token, device id and package name. Either success starts
 * ActivityChangePassword_ for a result, and an OK result from it closes this screen with
 * RESULT_OK.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

public class ActivityValidateCode extends AppCompatActivity implements InjectableAppUserService {

   /**
    * Request code used when starting the change-password screen for a result.
    */
   protected static final int REQUESTCODE_CHANGEPASSWORD = 40091;

	protected String email;
	protected String token;
   protected String race;

	protected EditText edittextCode;

   private AppUserService appUserService;
   /**
    * True only when the screen was opened from a link; it then selects token validation instead of
    * login for every later submit.
    */
   private boolean isToken = false;

	/**
	 * edittextCode must be bound before this runs, because checkUri may fill it in and submit
	 * straight away.
	 */
	void init() {
      ViewCommonsApp.getInstance().getAppComponent().inject(this);
      setTitle(getString(R.string.recovery_password));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      checkUri(getIntent().getData());
	}

	void buttonSendCodeClicked() {

      if(isToken) {
         appUserService.validateToken(new TokenCredentials(edittextCode.getText().toString()), new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(final ResponseLogin result) {
               runOnUiThread(()-> {
                  // Only status "ok" with data counts as success; any other answer shows the
                  // generic error.
                  if (result.getStatus().equals("ok")&& result.getData() != null) {
                     changePassword(result.getData().getUser());
                  } else {
                     Toast.makeText(ActivityValidateCode.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                  }
               });
            }

            @Override
            public void onFailure(final String error, final int errorCode) {
               // Token validation failures are only logged; no message reaches the user.
               Log.e("ERROR", error);
            }
         });
      } else {
         // Without a link, the code serves as the password for a login identified by email,
         // platform, device id and app package.
         String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
         appUserService.login(
               new Credentials(email, edittextCode.getText().toString(), "android", token, android_id, getApplication().getPackageName()),
               new DefaultCallback<ResponseLogin>() {

                  @Override
                  public void onSuccess(final ResponseLogin result) {
                     if (result != null && result.getData() != null) {
                        changePassword(result.getData().getUser());
                     } else {
                        // A response without data is reported in the same way as a failed login.
                        onFailure(null, 0);
                     }
                  }

                  @Override
                  public void onFailure(final String error, final int errorCode) {
                     runOnUiThread(()-> {
                        Toast.makeText(ActivityValidateCode.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                     });
                  }
               });
      }
	}

   protected void changePassword(final User user) {
      // The race and token are passed on to the change-password screen.
      ActivityChangePassword_.intent(ActivityValidateCode.this).user(user).race(race).token(token).startForResult(REQUESTCODE_CHANGEPASSWORD);
   }

   protected void onActivityResultChangePassword(final int resultCode, final Intent data) {
      // Any other result leaves this screen open for another attempt.
      if(resultCode == RESULT_OK) {
         setResult(RESULT_OK);
         finish();
      }
   }

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation goes through onBackPressed, so it also reports RESULT_CANCELED.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

   // A link opening this screen carries the token after the site prefix
   private void checkUri(final Uri data) {
      if(data != null) {
         isToken = true;
         // The token is written into the field so that the shared submit path reads it from there.
         edittextCode.setText(data.toString().replace("http://racesite.example/", ""));
         buttonSendCodeClicked();
      }
   }

   @Override
   public void setAppUserService(AppUserService appUserService) {
      this.appUserService = appUserService;
   }
}
