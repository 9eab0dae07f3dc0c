/*
 * Receives GPS fixes from the system LocationManager at intervals of about one second. It marks a
 * fix accurate when its reported accuracy radius is 30 m or less, and passes every fix to one
 * OnLocationListener. For accurate fixes it measures the straight-line distance from the previous
 * accurate fix and appends the fix to a rolling list capped at 300 entries. start() begins updates
 * and stop() releases them, and callbacks arrive on the main looper, so the list and the baseline
 * fix are updated on the main thread. toTrackItem() stamps a fix with the battery level for the
 * workers' recordings.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.allefen.core_virtual.model.tracking.CVTrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS fixes from the device's LocationManager: keeps the recent accurate ones with the distance walked from
 * the previous accurate one, and hands every fix to its listener on the main thread.
 */
public class CVLocationHelper implements LocationListener {

    public interface OnLocationListener {
        /**
         * @param accurate whether the fix is good enough to be tracked
         * @param distance meters from the previous accurate fix (0 for the first one or an inaccurate fix)
         */
        void onLocationChanged(Location location, boolean accurate, double distance);
    }

    /**
     * An accurate fix paired with the meters from the accurate fix before it.
     */
    public static class InternalLocation {
        public Location location;
        public double distance;

        InternalLocation(Location location, double distance) {
            this.location = location;
            this.distance = distance;
        }
    }

    /**
     * Minimum milliseconds between updates; the minimum distance passed with it is 0, so standing
     * still doesn't stop updates.
     */
    private static final long MIN_TIME = 1000L;
    /**
     * A fix counts as accurate only if it reports an accuracy radius within this many meters: a 25
     * m fix counts, while a 35 m fix or one with no accuracy does not.
     */
    private static final float MAX_ACCURACY = 30f;
    /**
     * Once the list grows past this, its oldest entry is dropped.
     */
    private static final int MAX_LOCATIONS = 300;

    private final Context context;
    private final LocationManager locationManager;
    private final OnLocationListener listener;
    private final List<InternalLocation> internalLocations = new ArrayList<>();
    /**
     * The baseline for step distances; inaccurate fixes never move it.
     */
    private Location lastAccurateLocation;

    public CVLocationHelper(Context context, OnLocationListener listener) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // getSystemService may return null; start() and stop() then do nothing and no fixes
        // arrive.
        if (locationManager == null) return;
        try {
            // Passing the main looper delivers callbacks on the main thread whichever thread calls
            // start().
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0f, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(CVLocationHelper.class.toString(), "No GPS updates", e);
        }
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see it change and anything they remove affects
     * the cap.
     */
    public List<InternalLocation> getInternalLocations() {
        return internalLocations;
    }

    /**
     * @return a track point for the fix, with the current battery level
     */
    public CVTrackItem toTrackItem(Location location) {
        // Stays 0 when the battery service is unavailable.
        int battery = 0;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return new CVTrackItem(location, battery);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The distance is taken before the baseline is replaced; swapping these steps would
        // measure the fix against itself and always give 0.
        boolean accurate = location.hasAccuracy() && location.getAccuracy() <= MAX_ACCURACY;
        double distance = 0;
        if (accurate) {
            if (lastAccurateLocation != null) {
                // For example, two accurate fixes 12 m apart give 12; the first accurate fix, with
                // no baseline yet, gives 0.
                distance = lastAccurateLocation.distanceTo(location);
            }
            lastAccurateLocation = location;
            internalLocations.add(new InternalLocation(location, distance));
            if (internalLocations.size() > MAX_LOCATIONS) {
                internalLocations.remove(0);
            }
        }
        // Every fix reaches the listener, and inaccurate ones come with distance 0.
        listener.onLocationChanged(location, accurate, distance);
    }

    /**
     * The LocationListener interface requires these; provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
