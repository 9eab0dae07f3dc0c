/*
 * Checks a permission gate tied to the phone's network operator. In setUp the carrier binding is
 * picked. gateFor then sets the operator name on the shadow TelephonyManager and asks the app
 * service whether share_gps is allowed; it returns the gating binding, or null when the user is
 * let through. For a refused operator, the gate screen is built from that binding and opens the
 * carrier screen for a result. The dialog's done button cancels the carrier screen, and that
 * cancel then passes back to the gate.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.view_commons.CommonsHost;
import com.allefen.view_commons.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.allefen.app_full.AppStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// A feature kept for one carrier's clients (share_gps of madrid-marathon: DemoTel or DemoMobile)
@RunWith(RobolectricTestRunner.class)
public class CarrierGateTest {

    private CommonsHost host;

    @Before
    public void setUp() throws Exception {
        host = CommonsHost.start();
        // This selects the binding that the permission checks below are run against; its callback
        // is never read.
        host.sportmaniacs.provideAppUserService().actionBindingPicked("carrier", new CommonsHost.Callback<>());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CVActionBinding gateFor(String carrier) throws InterruptedException {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Between the two gateFor calls, only the operator name set on the shadow changes.
        shadowOf(telephony).setNetworkOperatorName(carrier);
        CommonsHost.Callback<CVActionBinding> permission = new CommonsHost.Callback<>();
        // The race code "102" and the language "en" are fixed; the answer is read back through
        // await.
        host.app.getAppComponent().getAppService().havePermission("102", "en", "share_gps", permission);
        return CommonsHost.await(permission);
    }

    @Test
    public void theCarriersClientsPassAndTheOthersAreToldWhoCanUseIt() throws Exception {
        assertNull("a DemoTel client is let through", gateFor("DemoTel"));

        CVActionBinding binding = gateFor("OtherTel");
        assertNotNull(binding);
        Intent intent = ActivityActionBinding_.intent(RuntimeEnvironment.getApplication())
                .actionBinding(binding).actionTarget("share_gps").raceSlug("madrid-marathon").token("").get();
        ActivityActionBinding_ gate = host.launch(ActivityActionBinding_.class, intent);
        ShadowActivity.IntentForResult carrierRequest = CommonsHost.waitForStarted(gate);
        // The gate must open the carrier screen using the carrier request code.
        assertEquals(ActivityActionBinding.REQUEST_CODE_CARRIER, carrierRequest.requestCode);
        ActivityCarrier_ carrier = host.launch(ActivityCarrier_.class, carrierRequest.intent);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.textView_alertdialog_message);
        // The dialog's message names the operators that may use the feature.
        assertEquals("This content is only for DemoTel and DemoMobile clients.", message.getText().toString());
        touch(dialog.findViewById(R.id.asking_done));
        // Pressing done cancels the carrier screen rather than approving it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(carrier).getResultCode());

        // The cancel is delivered to the gate, which must then end cancelled as well.
        CommonsHost.returnResult(gate, carrierRequest, carrier);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }
}
