/*
 * Runs a free run measured by summed GPS step distances from CVLocationHelper. While GPS warms up,
 * the first accurate fix moves the status to READY_TO_GO. Once tracking, each accurate fix is
 * recorded as a track item and a pace point, and its step distance is added to distanceTraveled.
 * onGo() resets the counters and records the latest accurate fix as the start. With a positive
 * target, progress is the covered fraction capped at 1, and the run stops with END_OF_TRACKING_OK
 * once the total reaches the target.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingWorker;

/**
 * A free run against a target distance: it ends by itself once the GPS distance reaches distanceMeters
 * (a target of 0 or less never ends by itself and has no progress).
 */
public class CVTrackingDistanceWorker extends CVTrackingWorker<Location> implements CVLocationHelper.OnLocationListener {

    /**
     * The target in meters; 0 or less makes the run open-ended.
     */
    private final long distanceMeters;
    private final CVLocationHelper locationHelper;
    /**
     * Kept so onGo() can start the track from where the user stands.
     */
    private Location lastAccurateLocation;

    public CVTrackingDistanceWorker(Context context, CVFeedbackService feedbackService, TrackingDataStore trackingDataStore, long distanceMeters) {
        super(context, feedbackService, trackingDataStore);
        this.distanceMeters = distanceMeters;
        this.locationHelper = new CVLocationHelper(context, this);
    }

    @Override
    protected void startLocationUpdates() {
        locationHelper.start();
    }

    @Override
    protected void stopLocationUpdates() {
        locationHelper.stop();
    }

    @Override
    protected void onGo() {
        distanceTraveled = 0;
        // A progress of -1 tells receivers that an open-ended run has no progress.
        distanceProgress = distanceMeters > 0 ? 0 : -1;
        if (lastAccurateLocation != null) {
            // The step from this first point is not added, because distanceTraveled was just
            // reset; the next step is measured from this same fix, the helper's baseline.
            record(lastAccurateLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location, boolean accurate, double distance) {
        // Stored even when inaccurate, so status broadcasts show the newest position.
        lastLocation = location;
        if (accurate) {
            lastAccurateLocation = location;
            onAccurateLocation();
            // Fires only once, since the status has left WARMING_UP_GPS afterwards.
            if (getStatus() == CVTrackingStatus.WARMING_UP_GPS) {
                setStatus(CVTrackingStatus.READY_TO_GO);
                feedbackService.ready();
            } else if (isTracking()) {
                track(location, distance);
            }
        }
        // A status goes out for every fix while running, accurate or not.
        if (isRunning()) sendStatus();
    }

    private void track(Location location, double distance) {
        record(location);
        distanceTraveled += distance;
        if (distanceMeters > 0) {
            // For example, 2500 m of a 5000 m target gives 0.5, and any overshoot is capped at 1.
            distanceProgress = Math.min(1d, distanceTraveled / distanceMeters);
        }
        feedbackService.distanceHit(distanceTraveled);
        saveInfo();

        // Checked after saveInfo(), so the final distance is saved before stopping; the crossing
        // step counts in full, so 4990 + 15 = 5005 ends a 5000 m run.
        if (distanceMeters > 0 && distanceTraveled >= distanceMeters) {
            stop(CVTrackingStatus.END_OF_TRACKING_OK);
        }
    }

    /**
     * The track item and the pace point come from the same fix, with coordinates narrowed to float
     * for CVLatLng.
     */
    private void record(Location location) {
        trackingDataStore.addTrackItem(locationHelper.toTrackItem(location));
        CVLatLng position = new CVLatLng();
        position.setLat((float) location.getLatitude());
        position.setLng((float) location.getLongitude());
        pace.add(position, location.getTime());
    }
}
