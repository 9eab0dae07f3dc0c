/*
 * Walks from the login screen to registration and back. The register button must start the
 * register screen for a result with the register request code. A mismatched confirmation password
 * must be refused at once, and a matching one must finish the screen with OK. That result is then
 * handed back to the login screen, which must also finish and flag the user as new. Last, the new
 * credentials must log in through the host.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Register a new account from the login screen
@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest {

    private CommonsHost host;

    @Before
    public void setUp() throws Exception {
        host = CommonsHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void differentPasswordsAreRefusedThenTheAccountIsCreatedAndLoggedIn() throws Exception {
        Intent intent = ActivityLogin_.intent(RuntimeEnvironment.getApplication()).race("101").token("").leads(new ArrayList<>()).get();
        ActivityLogin_ login = host.launch(ActivityLogin_.class, intent);
        touch(login.registerButton);
        ShadowActivity.IntentForResult request = CommonsHost.waitForStarted(login);
        assertEquals(ActivityLogin.REQUEST_REGISTER, request.requestCode);
        ActivityRegister_ register = host.launch(ActivityRegister_.class, request.intent);

        register.inputEmail.setText("marta@example.com");
        register.inputName.setText("Marta");
        register.inputLastname.setText("Vidal");
        register.inputPassword.setText("secret12");
        register.inputPassword2.setText("secret13");
        // The terms box is ticked first, so the only thing wrong on the first attempt is the
        // password mismatch.
        touch(register.checkBoxTermsAndConditions);
        touch(register.accept);
        // The mismatch is caught on the device: the error is already on the second password field
        // when touch returns, so no wait is needed.
        assertEquals(register.getString(R.string.error_matching_data), register.inputPassword2.getError().toString());
        assertFalse(register.isFinishing());

        register.inputPassword2.setText("secret12");
        touch(register.accept);
        CommonsHost.waitUntil("the register screen to close", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // The login screen does not see the register result until it is delivered; returnResult
        // feeds it for the captured request.
        CommonsHost.returnResult(login, request, register);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The default here is false, so the assertion needs the new-user extra to be present and
        // true.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, false));
        // Logging in with the registered credentials confirms that the account exists.
        host.logIn("marta@example.com", "secret12");
    }
}
