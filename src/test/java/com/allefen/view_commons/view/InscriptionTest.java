/*
 * Fills a two-page sign-up form and pays for it. The helpers collect and field walk the window's
 * view tree and find each form field by its name. The test first checks that the server rejects a
 * wrongly formatted birth date on page one. It then checks that a checkbox on page two reveals a
 * dependent size field. Finally it runs pay twice: the first bank answer leaves the form open, and
 * the second, made after the backend is set to pay, finishes it.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.stubs.server.SportmaniacsBackend;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.view.widget.inscription.AbstractField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Fill the sign-up form of sevilla-half's 21k page by page, see the price; the bank's page answers unpaid, then paid
@RunWith(RobolectricTestRunner.class)
public class InscriptionTest {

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
     * This is a depth-first walk. It stops at each AbstractField, so views nested inside a field
     * are not searched. Other views are visited only if they are ViewGroups.
     */
    private static void collect(View view, List<AbstractField> fields) {
        if (view instanceof AbstractField) {
            fields.add((AbstractField) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /**
     * The whole decor view is walked again on every call and the first field whose name matches is
     * returned. A missing name fails the test with an AssertionError.
     */
    private static AbstractField field(Activity activity, String name) {
        List<AbstractField> fields = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), fields);
        for (AbstractField field : fields) {
            if (name.equals(field.getName())) {
                return field;
            }
        }
        throw new AssertionError("no field " + name);
    }

    @Test
    public void aWrongDateIsSentBackThenTheFormIsPaid() {
        Intent intent = ActivityInscription_.intent(RuntimeEnvironment.getApplication()).eventId("103-21k").get();
        ActivityInscription_ inscription = host.launch(ActivityInscription_.class, intent);
        // The form loads asynchronously; the progress bar turning GONE marks it as ready.
        CommonsHost.waitUntil("the form", () -> inscription.progressBar.getVisibility() == View.GONE);
        assertEquals("1 / 2", inscription.tempPosition.getText().toString());

        field(inscription, "data[name]").setValue("Eva");
        field(inscription, "data[surname]").setValue("Ruiz");
        // This date is in day/month/year order, which the server refuses; the year-first
        // "1991-05-12" further down is accepted.
        field(inscription, "data[birthday]").setValue("12/05/1991");
        field(inscription, "data[gender]").setValue("female");
        field(inscription, "data[email]").setValue("eva@example.com");
        touch(inscription.buttonNext);
        // The server's error is looked for on the field's second child, cast to an EditText.
        EditText birthday = (EditText) field(inscription, "data[birthday]").getChildAt(1);
        CommonsHost.waitUntil("the server's check of the date", () -> birthday.getError() != null);
        // The pager stays on page 0 because the error blocks moving to the next page.
        assertEquals(0, inscription.viewPager.getCurrentPage());

        field(inscription, "data[birthday]").setValue("1991-05-12");
        touch(inscription.buttonNext);
        CommonsHost.waitUntil("the extras page", () -> inscription.viewPager.getCurrentPage() == 1);
        assertEquals(View.GONE, field(inscription, "data[tshirt_size]").getVisibility());
        field(inscription, "data[tshirt]").setValue("1");
        // Pending main-looper work runs here, so the tshirt value can change the size field's
        // visibility before it is checked.
        CommonsHost.idle();
        assertEquals(View.VISIBLE, field(inscription, "data[tshirt_size]").getVisibility());
        field(inscription, "data[tshirt_size]").setValue("M");

        // The bank answers unpaid (the stand-in's default): the form stays; once it pays, the form is done
        assertEquals(Activity.RESULT_CANCELED, pay(inscription, "SM-103-21k-0001"));
        assertFalse(inscription.isFinishing());
        SportmaniacsBackend.bankPays(true);
        try {
            // Each payment attempt carries its own order id, so the second attempt's HTML must
            // contain the one ending in 0002.
            assertEquals(Activity.RESULT_OK, pay(inscription, "SM-103-21k-0002"));
        } finally {
            // The bank flag is static backend state, so it is reset in finally even when the
            // assertion fails, which keeps later tests on the unpaid default.
            SportmaniacsBackend.bankPays(false);
        }
        assertTrue(inscription.isFinishing());
    }

    // Pay on the price summary, then the bank's page submits its form; the result goes back to the form
    private int pay(ActivityInscription_ inscription, String orderId) {
        touch(inscription.buttonPay);
        // The summary dialog is shown later, so the wait needs the latest dialog to be an
        // AlertDialog and also to be showing.
        CommonsHost.waitUntil("the price summary", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // The summary's message must quote a total of 33.00 EUR.
        assertTrue(((TextView) summary.findViewById(android.R.id.message)).getText().toString().contains("33.00 EUR"));
        Button pay = summary.getButton(AlertDialog.BUTTON_POSITIVE);
        touch(pay);

        // Confirming must start the bank screen for a result; its intent carries the HTML page,
        // which must mention this attempt's order id.
        ShadowActivity.IntentForResult tpvRequest = CommonsHost.waitForStarted(inscription);
        String html = tpvRequest.intent.getStringExtra(ActivityExternalTPV_.HTML_EXTRA);
        assertTrue(html.contains(orderId));
        ActivityExternalTPV_ tpv = host.launch(ActivityExternalTPV_.class, tpvRequest.intent);
        WebView bank = tpv.webView;
        // The form's action URL is taken from the first action="..." match in the HTML.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        // Instead of loading the page, the action URL is passed straight to the screen's
        // WebViewClient as a navigation, so the client's own URL handling sets the result.
        shadowOf(bank).getWebViewClient().shouldOverrideUrlLoading(bank, action.group(1));
        CommonsHost.returnResult(inscription, tpvRequest, tpv);
        // This returns the bank screen's own code, RESULT_OK or RESULT_CANCELED, after that result
        // has been delivered to the form.
        return shadowOf(tpv).getResultCode();
    }
}
