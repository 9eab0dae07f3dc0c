/*
 * Sends the running athlete's emergency alert in two chained calls and then hands the outcome to
 * ActivityEmergenciesComplete_. A click first fetches the athlete's inscription for
 * GlobalVariables.race. It then posts the emergency with the athlete's dorsal and the phone's last
 * GPS fix, which may be null. A null athlete or either call failing ends in showResult(false); a
 * successful post ends in showResult(true). Either way this screen finishes.
 */
package com.allefen.view_live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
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

    /**
     * Must run before buttonEmergenciesClicked, which uses the injected athleteService.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    void buttonEmergenciesClicked() {
        // The progress bar shows and the button is disabled so one tap sends one alert; neither is
        // restored, because every outcome finishes the activity.
        progressBar.setVisibility(View.VISIBLE);
        buttonEmergencies.setEnabled(false);
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete athlete) {
                // A successful response without an athlete counts as a failure, since no dorsal
                // can be sent.
                if (athlete == null) {
                    failedWebService();
                    return;
                }
                // The fix is read when the inscription arrives, not at the moment of the tap.
                athleteService.postEmergency(GlobalVariables.race, athlete.getDorsal(), lastLocation(), new DefaultCallback<String>() {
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

            @Override
            public void onFailure(String message, int code) {
                failedWebService();
            }
        });
    }

    /** The phone's last GPS position, as the tracking posts it; null when there is none. */
    @SuppressLint("MissingPermission")
    private Location lastLocation() {
        android.location.Location last = null;
        try {
            // Only the GPS provider's cached fix is read; no new fix is requested, so it can be
            // old or absent.
            last = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // no permission: the alert goes without a position
        }
        // A null result lets the post go ahead without a position.
        if (last == null) return null;
        JsonObject json = new JsonObject();
        json.addProperty("latitude", last.getLatitude());
        json.addProperty("longitude", last.getLongitude());
        json.addProperty("timestamp", last.getTime());
        // The same latitude, longitude and timestamp properties that TrackingService posts, mapped
        // by Gson onto Location.
        return new Gson().fromJson(json, Location.class);
    }

    void closeClicked() {
        finish();
    }

    protected void failedWebService() {
        showResult(false);
    }

    private void showResult(boolean success) {
        // Success or failure travels as SUCCESS_EXTRA for the next screen.
        Intent intent = new Intent(this, ActivityEmergenciesComplete_.class);
        intent.putExtra(ActivityEmergenciesComplete_.SUCCESS_EXTRA, success);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the result does not
        // return here.
        finish();
    }
}
