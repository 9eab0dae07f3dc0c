/*
 * Geometry helpers for map points: distance and bearing use android.location.Location on the
 * earth's surface, while the closest-point search treats latitude and longitude as flat
 * coordinates.
 */
package com.allefen.core_copernico.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    public static float getDistanceBetweenPoints(LatLng pointA, LatLng pointB) {
        Location locationA = new Location("point A");
        locationA.setLatitude(pointA.latitude);
        locationA.setLongitude(pointA.longitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(pointB.latitude);
        locationB.setLongitude(pointB.longitude);

        // Result is in meters.
        return locationA.distanceTo(locationB);
    }

    public static float getDegreesBetweenPoints(LatLng pointA, LatLng pointB) {
        Location locationA = new Location("point A");
        locationA.setLatitude(pointA.latitude);
        locationA.setLongitude(pointA.longitude);

        Location locationB = new Location("point B");
        locationB.setLatitude(pointB.latitude);
        locationB.setLongitude(pointB.longitude);

        // Bearing in degrees east of true north, from A toward B.
        return locationA.bearingTo(locationB);
    }

    public static LatLng getClosestPointBetweenPoints(LatLng p1, LatLng p2, LatLng p3) {
        LatLng ap = new LatLng(p3.latitude - p1.latitude, p3.longitude - p1.longitude);
        LatLng ab = new LatLng(p2.latitude - p1.latitude, p2.longitude - p1.longitude);
        double ab2 = ab.latitude*ab.latitude + ab.longitude*ab.longitude;
        double ap_ab = ap.latitude*ab.latitude + ap.longitude*ab.longitude;
        // t is p3's projection onto p1→p2 as a fraction of the segment, clamped to the endpoints
        // outside 0..1; e.g. p1 (0,0), p2 (0,10), p3 (3,4) gives 40/100 = 0.4, returning (0,4).
        // When p1 equals p2 the divisor falls back to 1, giving t = 0.
        double t = ap_ab / (ab2 == 0d?1d:ab2);
        if (t < 0)
            return p1;
        else if (t > 1)
            return p2;
        return new LatLng(p1.latitude + ab.latitude * t, p1.longitude + ab.longitude * t);
    }
}
