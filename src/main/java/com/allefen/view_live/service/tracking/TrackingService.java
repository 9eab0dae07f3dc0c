/*
 * A started service that takes a race id and an athlete through startService, requests GPS fixes
 * at most once a second, and posts each fix to AthleteLocationService as a Location built from
 * latitude, longitude and timestamp. Between fixes it keeps the previous location to derive pace.
 * The running flag, pace and fix counter live in static fields that onCreate resets, so callers
 * can read them without binding. onDestroy removes the listener before clearing the running flag.
 */
package com.allefen.view_live.service.tracking;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.view_live.ViewLiveApp;

import javax.inject.Inject;

/**
 * Tracks the runner's GPS while racing and posts each position to the live race.
 */
public class TrackingService extends Service implements LocationListener {

    private static final String EXTRA_RACE = "race";
    private static final String EXTRA_ATHLETE = "athlete";

    /**
     * Static, so it reflects this process's service: onCreate sets it and onDestroy clears it.
     */
    private static boolean running;
    /**
     * -1 means no pace has been measured since the service was last created.
     */
    private static double lastMeasuredSpeed = -1;
    private static int signalsCount;

    @Inject
    AthleteLocationService athleteService;

    private String race;
    private DataAthlete athlete;
    private android.location.Location lastLocation;

    public static boolean isServiceRunning() {
        return running;
    }

    /**
     * The extras put here are read back in onStartCommand; DataAthlete travels as a Serializable.
     */
    public static void startService(Context context, String race, DataAthlete athlete) {
        Intent intent = new Intent(context, TrackingService.class);
        intent.putExtra(EXTRA_RACE, race);
        intent.putExtra(EXTRA_ATHLETE, athlete);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, TrackingService.class));
    }

    /**
     * Pace in millis per km of the last two positions, -1 when unknown.
     */
    public static double getLastMeasuredSpeed() {
        return lastMeasuredSpeed;
    }

    public static int getSignalsCount() {
        return signalsCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to happen before any location callback, because onLocationChanged uses
        // athleteService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        running = true;
        lastMeasuredSpeed = -1;
        signalsCount = 0;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; then no updates
        // are requested and race and athlete stay unset.
        if (intent != null) {
            race = intent.getStringExtra(EXTRA_RACE);
            athlete = (DataAthlete) intent.getSerializableExtra(EXTRA_ATHLETE);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // A 1000 ms minimum interval and a 0 m minimum distance. Without location
                // permission this throws SecurityException, and with a missing provider it throws
                // IllegalArgumentException; either one stops the service.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Counts every fix, including the first one, which has no predecessor for pace.
        signalsCount++;
        if (lastLocation != null) {
            float meters = lastLocation.distanceTo(location);
            long millis = location.getTime() - lastLocation.getTime();
            // Example: 25 m in 5 000 ms gives 5000 * 1000 / 25 = 200 000 ms per km. A zero
            // distance or a non-increasing time keeps the previous value, which avoids a division
            // by zero or a negative pace.
            if (meters > 0 && millis > 0) lastMeasuredSpeed = millis * 1000d / meters;
        }
        lastLocation = location;

        JsonObject json = new JsonObject();
        json.addProperty("latitude", location.getLatitude());
        json.addProperty("longitude", location.getLongitude());
        json.addProperty("timestamp", location.getTime());
        // Going through a JsonObject lets Gson fill Location by property name.
        Location position = new Gson().fromJson(json, Location.class);
        // Both outcomes are ignored, so a failed post is not retried; the next fix is simply
        // posted on its own.
        athleteService.postLocation(athlete.getId(), race, position, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean posted) {
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // Cleared only after updates are removed, so isServiceRunning never reports false while
        // the listener is still registered.
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started and stopped.
        return null;
    }
}
