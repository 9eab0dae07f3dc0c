/*
 * Tracks a run along a fixed route of CVLatLng points, with the cumulative length to each point
 * worked out once in the constructor. Before tracking starts, accurate fixes set the status by
 * whether the user is within START_RADIUS of the first point. While tracking, track() projects
 * each accurate fix onto the route segments from the last cleared point up to LOOK_AHEAD meters
 * beyond the distance so far. It moves distanceTraveled only forward and stops the run near the
 * route's end. An empty route never tracks, though status broadcasts still go out.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.util.LocationUtil;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingWorker;

import java.util.ArrayList;

/**
 * A run along a route: the user first gets to its start, then each fix is matched to the nearest point of the
 * route ahead of the last one cleared. The distance is the route's length up to that point, and the run ends
 * when it reaches the route's end. Being farther than ROUTE_WIDTH from the route is a warning.
 * The last location carries the matched point and the points cleared in its extras (CVBroadcastHelper.EXTRA_*).
 */
public class CVTrackingMapWorker extends CVTrackingWorker<Location> implements CVLocationHelper.OnLocationListener {

    /**
     * Meters from the first route point that count as being at the start.
     */
    private static final float START_RADIUS = 30f;
    /**
     * To finish, both the route distance left and the straight distance to the last point must be
     * within this many meters.
     */
    private static final float FINISH_RADIUS = 30f;
    /**
     * Farther than this from the matched point gives an out-of-map warning and no progress.
     */
    private static final float ROUTE_WIDTH = 50f;
    /**
     * Only segments starting within this many meters past distanceTraveled are searched, so a fix
     * near a later part of the route that passes close by is not matched to it.
     */
    private static final double LOOK_AHEAD = 500d;

    private final ArrayList<CVLatLng> route;
    /**
     * routeDistance[i] is the route length up to point i; points 100 m and then 50 m apart give
     * {0, 100, 150}.
     */
    private final double[] routeDistance;
    private final CVLocationHelper locationHelper;

    private Location lastAccurateLocation;
    /**
     * Null until track() first runs; until then getLastLocation() returns the plain fix.
     */
    private CVLatLng nearest;
    /**
     * Index of the segment start reached; the search begins here, so matches never go back along
     * the route.
     */
    private int pointsCleared = 0;

    public CVTrackingMapWorker(Context context, CVFeedbackService feedbackService, TrackingDataStore trackingDataStore, CVMap map) {
        super(context, feedbackService, trackingDataStore);
        // A missing route becomes empty, which onLocationChanged() then ignores.
        this.route = map.getRoute() != null ? map.getRoute() : new ArrayList<>();
        this.routeDistance = new double[route.size()];
        // Starts at 1, leaving routeDistance[0] at 0.
        for (int i = 1; i < route.size(); i++) {
            routeDistance[i] = routeDistance[i - 1] + distance(route.get(i - 1), route.get(i));
        }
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
        distanceProgress = 0;
        pointsCleared = 0;
        if (lastAccurateLocation != null) {
            // The fix the user starts from is matched at once, setting the first nearest point.
            track(lastAccurateLocation);
        }
    }

    @Override
    public Location getLastLocation() {
        // Works on a copy, so the stored lastLocation keeps its own extras.
        if (lastLocation == null || nearest == null) return lastLocation;
        Location location = new Location(lastLocation);
        Bundle extras = new Bundle();
        extras.putFloat(CVBroadcastHelper.EXTRA_NEAREST_LAT, nearest.getLat());
        extras.putFloat(CVBroadcastHelper.EXTRA_NEAREST_LNG, nearest.getLng());
        extras.putLong(CVBroadcastHelper.EXTRA_POINTS_CLEARED, pointsCleared);
        location.setExtras(extras);
        return location;
    }

    @Override
    public void onLocationChanged(Location location, boolean accurate, double distance) {
        lastLocation = location;
        // The empty-route check is needed because goToStart() and track() both read route.get(0)
        // or later points.
        if (accurate && !route.isEmpty()) {
            lastAccurateLocation = location;
            onAccurateLocation();
            if (isTracking()) {
                track(location);
            } else if (isRunning()) {
                goToStart(location);
            }
        }
        if (isRunning()) sendStatus();
    }

    private void goToStart(Location location) {
        CVLatLng start = route.get(0);
        if (distance(location, start) <= START_RADIUS) {
            // The ready feedback fires only on entering READY_TO_GO, not on every fix inside the
            // radius.
            if (getStatus() != CVTrackingStatus.READY_TO_GO) {
                setStatus(CVTrackingStatus.READY_TO_GO);
                feedbackService.ready();
            }
        } else if (getStatus() == CVTrackingStatus.WARMING_UP_GPS) {
            setStatus(CVTrackingStatus.READY_TO_GO_TO_START);
        } else {
            setStatus(CVTrackingStatus.MOVING_TO_START_POSITION);
        }
    }

    private void track(Location location) {
        record(location);

        // Nearest point of the route ahead of the last one cleared
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        double bestDistance = Double.MAX_VALUE, bestAlong = 0;
        // These defaults stand if no segment is searched; bestDistance then stays at MAX_VALUE,
        // which counts as off route, unless the single-point case below resets it.
        int bestIndex = pointsCleared;
        LatLng bestPoint = toLatLng(route.get(pointsCleared));
        // Segment i runs from point i to point i + 1. With distanceTraveled at 1200, only segments
        // starting at 1700 m or earlier are searched.
        for (int i = pointsCleared; i < route.size() - 1 && routeDistance[i] <= distanceTraveled + LOOK_AHEAD; i++) {
            LatLng a = toLatLng(route.get(i));
            LatLng point = LocationUtil.getClosestPointBetweenPoints(a, toLatLng(route.get(i + 1)), here);
            double d = LocationUtil.getDistanceBetweenPoints(here, point);
            if (d < bestDistance) {
                bestDistance = d;
                bestIndex = i;
                bestPoint = point;
                // The along-route position is the segment's start length plus the offset of the
                // projection; a projection 40 m into a segment starting at 300 m gives 340.
                bestAlong = routeDistance[i] + LocationUtil.getDistanceBetweenPoints(a, point);
            }
        }
        // A single-point route has no segments, so the distance is measured straight to that
        // point.
        if (route.size() == 1) {
            bestDistance = LocationUtil.getDistanceBetweenPoints(here, bestPoint);
        }

        nearest = new CVLatLng();
        nearest.setLat((float) bestPoint.latitude);
        nearest.setLng((float) bestPoint.longitude);

        // Off route, the distance and pointsCleared stay frozen while the warning is set.
        if (bestDistance > ROUTE_WIDTH) {
            warning(CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP);
        } else {
            if (getStatus() == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP) {
                setStatus(CVTrackingStatus.TRACKING);
            }
            // A match behind the current distance, for example from GPS drift, never lowers it.
            if (bestAlong >= distanceTraveled) {
                distanceTraveled = bestAlong;
                pointsCleared = bestIndex;
            }
        }

        double total = routeDistance[route.size() - 1];
        // The total is 0 for a single-point route, or for one whose points all coincide, and
        // progress is then 1.
        distanceProgress = total > 0 ? Math.min(1d, distanceTraveled / total) : 1d;
        feedbackService.distanceHit(distanceTraveled);
        saveInfo();

        // For example, with a 5000 m route and 4975 m covered, the 25 m left qualifies if the fix
        // is also on route and within 30 m of the last point.
        if (bestDistance <= ROUTE_WIDTH && total - distanceTraveled <= FINISH_RADIUS
                && distance(location, route.get(route.size() - 1)) <= FINISH_RADIUS) {
            // Reports the whole route as cleared in the final status.
            pointsCleared = route.size() - 1;
            stop(CVTrackingStatus.END_OF_TRACKING_OK);
        }
    }

    private void record(Location location) {
        trackingDataStore.addTrackItem(locationHelper.toTrackItem(location));
        CVLatLng position = new CVLatLng();
        position.setLat((float) location.getLatitude());
        position.setLng((float) location.getLongitude());
        pace.add(position, location.getTime());
    }

    /**
     * Widens the float coordinates to the doubles LocationUtil works with.
     */
    private static LatLng toLatLng(CVLatLng point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    private static double distance(CVLatLng a, CVLatLng b) {
        return LocationUtil.getDistanceBetweenPoints(toLatLng(a), toLatLng(b));
    }

    private static double distance(Location location, CVLatLng point) {
        return LocationUtil.getDistanceBetweenPoints(new LatLng(location.getLatitude(), location.getLongitude()), toLatLng(point));
    }
}
