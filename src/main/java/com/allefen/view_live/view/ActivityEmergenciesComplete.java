/*
 * Shows the outcome of an emergency alert and offers to dial or text an emergency number. init
 * injects the services and shows either the three OK texts or the KO text according to success. It
 * sets the default number, then asks RaceService for the current race and switches to the race's
 * own emergency phone when one is present. The call and SMS buttons both use whichever number was
 * set last.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import javax.inject.Inject;

/**
 * The outcome of an emergency alert, with a call or an SMS to the emergency number.
 */
public class ActivityEmergenciesComplete extends AppCompatActivity {

    private static final String EMERGENCY_NUMBER = "112";

    protected Button buttonEmergenciesCall;
    protected TextView textViewEmergenciesOK1;
    protected TextView textViewEmergenciesOK2;
    protected TextView textViewEmergenciesOK3;
    protected TextView textViewEmergenciesKO;
    protected boolean success;

    @Inject
    RaceService raceService;
    @Inject
    AthleteService athleteService;

    /**
     * Starts at the default so the buttons work even before init or if the race lookup never
     * answers.
     */
    private String phoneNumber = EMERGENCY_NUMBER;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // success is false unless set before init, which shows only the KO text.
        int ok = success ? View.VISIBLE : View.GONE;
        textViewEmergenciesOK1.setVisibility(ok);
        textViewEmergenciesOK2.setVisibility(ok);
        textViewEmergenciesOK3.setVisibility(ok);
        textViewEmergenciesKO.setVisibility(success ? View.GONE : View.VISIBLE);
        // Sets the button text before the lookup, so the default shows while waiting; a failed
        // lookup keeps it.
        setPhoneNumber(EMERGENCY_NUMBER);
        // the race's own emergency number, when it has one
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // Each link of the chain is null-checked, so a race without valid data or without
                // an emergency phone keeps the default. The update goes through runOnUiThread
                // because setPhoneNumber touches the button and the callback's thread is not fixed
                // here.
                if (race != null && race.hasValidData() && race.getDataRace().getEmergency() != null && race.getDataRace().getEmergency().getPhone() != null)
                    runOnUiThread(() -> setPhoneNumber(race.getDataRace().getEmergency().getPhone()));
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    protected void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        buttonEmergenciesCall.setText(phoneNumber);
    }

    void buttonEmergenciesCallClicked() {
        makeCallAux(phoneNumber);
    }

    void buttonEmergenciesSMSClicked() {
        sendSMSAux(phoneNumber);
    }

    protected void makeCallAux(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    protected void sendSMSAux(String phoneNumber) {
        sendSMSAux(phoneNumber, "");
    }

    protected void sendSMSAux(String phoneNumber, String smsBody) {
        // The smsto scheme targets messaging apps only, and sms_body prefills the text; the
        // one-argument overload passes an empty body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
}
