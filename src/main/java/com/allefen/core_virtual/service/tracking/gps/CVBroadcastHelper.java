/*
 * Sends tracking updates from the service as broadcasts limited to the app's own package, and
 * decodes them on the receiving side. Each send method builds an Intent with one of four actions
 * and its extras, and send() sets the package before broadcasting. Receivers register with
 * intentFilter() to get all four actions. readStatus() turns an ACTION_STATUS intent back into a
 * CVTrackingFullStatus, including the route-match data that CVTrackingMapWorker stores in the
 * location's extras. Sender and reader share the extra key constants, so a renamed key must change
 * on both sides.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;

/**
 * Broadcasts from the tracking service to the app (this package only)
 */
public class CVBroadcastHelper<T extends Parcelable> {

    /**
     * intentFilter() lists these actions by hand, so a new action must be added there too or
     * receivers will never see it.
     */
    public static final String ACTION_STATUS = "CVBroadcastHelper:STATUS";
    public static final String ACTION_TRACK_ITEMS = "CVBroadcastHelper:TRACK_ITEMS";
    public static final String ACTION_TRACK_INFO = "CVBroadcastHelper:TRACK_INFO";
    public static final String ACTION_TRACK_FINISHED = "CVBroadcastHelper:TRACK_FINISHED";

    /**
     * readStatus() reads the numeric keys back with -1 defaults, so a missing number shows up as
     * -1 and not as 0.
     */
    public static final String EXTRA_STATUS = "CVBroadcastHelper:status";
    public static final String EXTRA_LOCATION = "CVBroadcastHelper:location";
    public static final String EXTRA_START_TIME = "CVBroadcastHelper:startTime";
    public static final String EXTRA_DISTANCE = "CVBroadcastHelper:distance";
    public static final String EXTRA_PACE = "CVBroadcastHelper:pace";
    public static final String EXTRA_PROGRESS = "CVBroadcastHelper:progress";
    public static final String EXTRA_TRACK_LIST = "CVBroadcastHelper:trackList";
    public static final String EXTRA_GPX = "CVBroadcastHelper:gpx";

    // In the extras of the location of a route run: the matched route point and the route points cleared
    public static final String EXTRA_NEAREST_LAT = "CVBroadcastHelper:nearestLat";
    public static final String EXTRA_NEAREST_LNG = "CVBroadcastHelper:nearestLng";
    public static final String EXTRA_POINTS_CLEARED = "CVBroadcastHelper:pointsCleared";

    /**
     * Gives both the package name that restricts each broadcast and the sender.
     */
    private final Context context;

    public CVBroadcastHelper(Context context) {
        this.context = context;
    }

    /**
     * Shares EXTRA_TRACK_LIST with sendTrackInfo, so receivers tell the two apart by the action
     * alone.
     */
    public void sendTrackItems(CVTrackList trackList) {
        send(new Intent(ACTION_TRACK_ITEMS).putExtra(EXTRA_TRACK_LIST, trackList));
    }

    public void sendTrackInfo(CVTrackList trackList) {
        send(new Intent(ACTION_TRACK_INFO).putExtra(EXTRA_TRACK_LIST, trackList));
    }

    /**
     * readStatus() reads EXTRA_LOCATION back as a Location, and the workers in this package pass
     * Location fixes as T.
     */
    public void sendStatus(CVTrackingStatus status, T lastLocation, long startTime, double distance, double pace, double progress) {
        send(new Intent(ACTION_STATUS)
                .putExtra(EXTRA_STATUS, status)
                .putExtra(EXTRA_LOCATION, lastLocation)
                .putExtra(EXTRA_START_TIME, startTime)
                .putExtra(EXTRA_DISTANCE, distance)
                .putExtra(EXTRA_PACE, pace)
                .putExtra(EXTRA_PROGRESS, progress));
    }

    /**
     * The final broadcast of a run, carrying the GPX text together with the status the run ended
     * in.
     */
    public void sendTrackFinished(String gpx, CVTrackingStatus status) {
        send(new Intent(ACTION_TRACK_FINISHED)
                .putExtra(EXTRA_GPX, gpx)
                .putExtra(EXTRA_STATUS, status));
    }

    private void send(Intent intent) {
        // Makes the broadcast explicit to this app's package, so receivers in other apps don't get
        // it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Returns a new filter on each call, so callers may change theirs without affecting the
     * others.
     */
    public static IntentFilter intentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATUS);
        filter.addAction(ACTION_TRACK_ITEMS);
        filter.addAction(ACTION_TRACK_INFO);
        filter.addAction(ACTION_TRACK_FINISHED);
        return filter;
    }

    /**
     * @return the status an ACTION_STATUS broadcast carries
     */
    public static CVTrackingFullStatus readStatus(Intent intent) {
        CVTrackingFullStatus fullStatus = new CVTrackingFullStatus();
        // Read with getSerializableExtra to match the Serializable putExtra overload that
        // sendStatus resolves to for the status.
        fullStatus.setStatus((CVTrackingStatus) intent.getSerializableExtra(EXTRA_STATUS));
        Location location = intent.getParcelableExtra(EXTRA_LOCATION);
        fullStatus.setLocation(location);
        // Missing values fall back to -1; for example, an intent without EXTRA_PACE yields a pace
        // of -1.
        fullStatus.setUtc_time_start(intent.getLongExtra(EXTRA_START_TIME, -1));
        fullStatus.setDistanceTraveled(intent.getDoubleExtra(EXTRA_DISTANCE, -1));
        fullStatus.setPace100m(intent.getDoubleExtra(EXTRA_PACE, -1));
        fullStatus.setDistanceProgress(intent.getDoubleExtra(EXTRA_PROGRESS, -1));

        // Only locations from CVTrackingMapWorker.getLastLocation carry these keys, so distance
        // runs leave the last good location and the points cleared unset.
        Bundle extras = location != null ? location.getExtras() : null;
        if (extras != null && extras.containsKey(EXTRA_NEAREST_LAT)) {
            CVLatLng nearest = new CVLatLng();
            nearest.setLat(extras.getFloat(EXTRA_NEAREST_LAT));
            nearest.setLng(extras.getFloat(EXTRA_NEAREST_LNG));
            fullStatus.setLastGoodLocation(nearest);
            // Read as a long because the map worker stores it with putLong; reading it with
            // another type would return the default instead.
            fullStatus.setMapPointsCleared(extras.getLong(EXTRA_POINTS_CLEARED));
        }
        return fullStatus;
    }
}
