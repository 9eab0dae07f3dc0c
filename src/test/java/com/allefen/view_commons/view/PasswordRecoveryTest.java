/*
 * Two tests share two helpers. askForACode goes from the login screen to the recovery screen and
 * requests a code. It records the started validate-code request and the link returned by a direct
 * recovery call. setNewPassword drives the change-password screen and logs in with the new
 * password. One test opens the validate screen from the link as an ACTION_VIEW intent; the other
 * types the link's last path segment as the code. Both fields are set by askForACode, so it must
 * run before they are read.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// Ask for a recovery code from the login screen, open the e-mailed link or type its code, and set a new password
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    private CommonsHost host;

    @Before
    public void setUp() throws Exception {
        host = CommonsHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * askForACode sets this; only the typed-code test launches the validate screen from it.
     */
    private ShadowActivity.IntentForResult validateRequest;
    /**
     * askForACode also sets this; its last path segment is the code the typed-code test enters.
     */
    private Uri emailedLink;

    // From the login screen, the recovery screen asks for a code for the e-mail; the code's screen opens
    private void askForACode() throws Exception {
        Intent intent = ActivityLogin_.intent(RuntimeEnvironment.getApplication()).race("101").token("").leads(new ArrayList<>()).get();
        ActivityLogin_ login = host.launch(ActivityLogin_.class, intent);
        touch(login.forgotPassword);
        ShadowActivity.IntentForResult recoverRequest = CommonsHost.waitForStarted(login);
        ActivityRecoverPassword_ recover = host.launch(ActivityRecoverPassword_.class, recoverRequest.intent);

        recover.edittextEmail.setText("luis@example.com");
        touch(recover.findViewById(R.id.buttonSendCode));
        validateRequest = CommonsHost.waitForStarted(recover);
        // The e-mail typed on the recovery screen must be passed on as the validate screen's
        // e-mail extra.
        assertEquals("luis@example.com", validateRequest.intent.getStringExtra(ActivityValidateCode_.EMAIL_EXTRA));

        // The link the user gets by e-mail
        CommonsHost.Callback<ResponseSavePhoto> mail = new CommonsHost.Callback<>();
        // This calls the user service directly, with the app's recovery URL and language "en"; the
        // response's data string is parsed into emailedLink.
        host.sportmaniacs.provideAppUserService().recoveryPassword(
                new RecoveryPasswordCredentials("luis@example.com", recover.getString(R.string.recover_password_url)), "en", mail);
        emailedLink = Uri.parse(CommonsHost.await(mail).getData());
    }

    // The code accepted, a new password is set, and it logs in
    private void setNewPassword(ActivityValidateCode_ validate) throws Exception {
        // Whichever way the code was given, the validate screen must have started the
        // change-password screen for a result.
        ShadowActivity.IntentForResult changeRequest = CommonsHost.waitForStarted(validate);
        ActivityChangePassword_ change = host.launch(ActivityChangePassword_.class, changeRequest.intent);
        change.edittextPassword.setText("newpass1");
        change.edittextConfirmPassword.setText("newpass1");
        touch(change.findViewById(R.id.button_activity_change_password_change_password));
        CommonsHost.waitUntil("the change-password screen to close", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The change result is delivered to the validate screen, which must then end OK itself.
        CommonsHost.returnResult(validate, changeRequest, change);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        // Logging in with the new password confirms that the change was stored.
        host.logIn("luis@example.com", "newpass1");
    }

    @Test
    public void theEmailedLinkLeadsToANewPassword() throws Exception {
        askForACode();
        // The link is opened as a VIEW intent, the form in which the system hands it to the app.
        setNewPassword(host.launch(ActivityValidateCode_.class, new Intent(Intent.ACTION_VIEW, emailedLink)));
    }

    // The code from the e-mail typed on the screen the recovery opened
    @Test
    public void theTypedCodeLeadsToANewPassword() throws Exception {
        askForACode();
        ActivityValidateCode_ validate = host.launch(ActivityValidateCode_.class, validateRequest.intent);
        // The code the user would type is the link's last path segment.
        validate.edittextCode.setText(emailedLink.getLastPathSegment());
        touch(validate.findViewById(R.id.buttonSendCode));
        setNewPassword(validate);
    }
}
