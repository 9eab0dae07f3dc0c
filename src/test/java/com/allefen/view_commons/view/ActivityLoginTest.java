/*
 * Checks the login screen against a host that each test starts and tearDown stops. A wrong
 * password must leave the screen open and show the error toast. The correct password must then
 * close it with an OK result. Finally the user service must report the logged-in account. Each
 * asynchronous step is awaited through the host's polling helpers before anything is asserted.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;

import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// Log in from the login screen
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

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
    public void wrongPasswordIsShownThenTheRightOneLogsIn() throws Exception {
        // The generated intent builder sets a race code, an empty token and an empty leads list.
        Intent intent = ActivityLogin_.intent(RuntimeEnvironment.getApplication()).race("101").token("").leads(new ArrayList<>()).get();
        ActivityLogin_ login = host.launch(ActivityLogin_.class, intent);

        login.edittextEmail.setText("ana@example.com");
        login.inputPassword.setText("not-her-password");
        touch(login.loginButton);
        // The failure only shows up as a toast, so the wait compares the latest toast text with
        // the error string until they match.
        CommonsHost.waitUntil("the login error", () -> login.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.inputPassword.setText("runfast1");
        touch(login.loginButton);
        CommonsHost.waitUntil("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // The default here is true, so this passes only when the extra is present and set to
        // false, which means an existing account.
        assertFalse(result.getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, true));
        assertNotNull(result.getStringExtra(ActivityLogin.EXTRA_ATHLETE));

        CommonsHost.Callback<User> logged = new CommonsHost.Callback<>();
        // The final check asks the user service rather than the screen, so the login must have
        // been stored and not just displayed.
        host.sportmaniacs.provideAppUserService().loggedUser(logged);
        assertEquals("ana@example.com", CommonsHost.await(logged).getEmail());
    }
}
