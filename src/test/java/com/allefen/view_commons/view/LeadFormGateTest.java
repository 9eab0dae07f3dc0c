/*
 * A logged-in user opens a feature gated by the leads binding. The permission check returns that
 * binding, and the gate screen opens the lead form for a result, asking for the missing phone. A
 * phone containing letters is refused by the server with a field error and a toast. A digits-only
 * phone with the terms ticked closes the form, and the gate then opens with OK. The test then
 * checks that the phone was saved on the user, and polls leadsSent until the leads are recorded
 * for this e-mail and app.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ioc.components.InjectableLeadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// A gated feature (photo upload) asks a logged-in user for the missing lead fields first
@RunWith(RobolectricTestRunner.class)
public class LeadFormGateTest {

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
     * Lead fields are matched by their view tag, which holds a field key such as "phone"; a key
     * that is not found fails the test.
     */
    private EditText leadField(ActivityLeadForm_ form, String key) {
        for (EditText field : form.leadFields.getFields()) {
            if (key.equals(field.getTag())) {
                return field;
            }
        }
        throw new AssertionError("no lead field " + key);
    }

    private boolean leadsSent(String email, String app) {
        LeadService[] leads = new LeadService[1];
        // The cast selects the component's inject overload for InjectableLeadService, whose lambda
        // fills the one-slot array; leads[0] is read right after inject returns.
        host.app.getAppComponent().inject((InjectableLeadService) service -> leads[0] = service);
        CommonsHost.Callback<LeadCheckResponse> check = new CommonsHost.Callback<>();
        leads[0].alreadyAskedForLeads(email, app, check);
        try {
            // Null data counts as false through Boolean.TRUE.equals. An interrupted wait also
            // returns false, so the polling caller simply asks again.
            return Boolean.TRUE.equals(CommonsHost.await(check).getData());
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Test
    public void theMissingPhoneIsAskedCheckedAndSavedBeforeTheFeatureOpens() throws Exception {
        host.logIn("luis@example.com", "marathon42");
        host.sportmaniacs.provideAppUserService().actionBindingPicked("leads", new CommonsHost.Callback<>());
        CommonsHost.Callback<CVActionBinding> permission = new CommonsHost.Callback<>();
        host.app.getAppComponent().getAppService().havePermission("102", "en", "upload_photo", permission);
        CVActionBinding binding = CommonsHost.await(permission);
        assertNotNull("upload_photo is gated by the leads binding", binding);

        Intent intent = ActivityActionBinding_.intent(RuntimeEnvironment.getApplication())
                .actionBinding(binding).actionTarget("upload_photo").raceSlug("madrid-marathon").token("").get();
        ActivityActionBinding_ gate = host.launch(ActivityActionBinding_.class, intent);
        ShadowActivity.IntentForResult formRequest = CommonsHost.waitForStarted(gate);
        assertEquals(ActivityActionBinding.REQUEST_CODE_LEADFORM, formRequest.requestCode);
        ActivityLeadForm_ form = host.launch(ActivityLeadForm_.class, formRequest.intent);

        EditText phone = leadField(form, "phone");
        // The phone starts out empty for this user.
        assertEquals("", phone.getText().toString());
        phone.setText("call me");
        touch(form.accept);
        // Validation happens on the server, so the wait lasts until the error lands on the phone
        // field.
        CommonsHost.waitUntil("the server's check of the phone", () -> phone.getError() != null);
        assertEquals("The phone may only contain digits", phone.getError().toString());
        assertEquals(form.getString(R.string.error_matching_data), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        phone.setText("611000111");
        // The first attempt went without the terms box; it is ticked only before the valid
        // attempt.
        touch(form.checkBoxTermsAndConditions);
        touch(form.accept);
        CommonsHost.waitUntil("the lead form to close", form::isFinishing);
        // The form's result must be handed to the gate explicitly, and the gate then finishes by
        // itself, which the wait below watches for.
        CommonsHost.returnResult(gate, formRequest, form);
        CommonsHost.waitUntil("the gate to open", gate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        CommonsHost.Callback<User> user = new CommonsHost.Callback<>();
        host.sportmaniacs.provideAppUserService().loggedUser(user);
        // Reading the phone from the user service shows that it was saved on the account and not
        // only typed.
        assertEquals("611000111", CommonsHost.await(user).getPhone());
        // The leads may be recorded only after the gate closes, so each poll asks the lead service
        // again through leadsSent.
        CommonsHost.waitUntil("the leads to reach the sponsors' list", () -> leadsSent("luis@example.com", gate.getPackageName()));
    }
}
