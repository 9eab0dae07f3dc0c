/*
 * Converts CVLatLng points to Maps LatLng values and passes them to
 * LocationUtil.getDegreesBetweenPoints.
 */
package com.allefen.core_virtual.util;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.util.LocationUtil;
import com.allefen.core_proxy.model.race.CVLatLng;

public class LocationUtils {

    private static LatLng toLatLng(CVLatLng point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    public static float getDegreesBetweenPoints(CVLatLng pointA, CVLatLng pointB) {
        return LocationUtil.getDegreesBetweenPoints(toLatLng(pointA), toLatLng(pointB));
    }
}
