package com.allefen.view_live.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import javax.inject.Inject;

/**
 * Sends the running athlete's emergency alert to the race.
 */
public class ActivityEmergencies extends AppCompatActivity {

    protected ProgressBar progressBar;
    protected Button buttonEmergencies;

    @Inject
    AthleteService athleteService;
    @Inject
    RaceService raceService;
    @Inject
    CopernicoPrefs_ myPrefs;

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    void buttonEmergenciesClicked() {
        progressBar.setVisibility(View.VISIBLE);
        buttonEmergencies.setEnabled(false);
        athleteService.postEmergency(myPrefs.userInscription().get(), GlobalVariables.race, null, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showResult(true);
            }

            @Override
            public void onFailure(String message, int code) {
                failedWebService();
            }
        });
    }

    void closeClicked() {
        finish();
    }

    protected void failedWebService() {
        showResult(false);
    }

    private void showResult(boolean success) {
        Intent intent = new Intent(this, ActivityEmergenciesComplete_.class);
        intent.putExtra(ActivityEmergenciesComplete_.SUCCESS_EXTRA, success);
        startActivity(intent);
        finish();
    }
}
