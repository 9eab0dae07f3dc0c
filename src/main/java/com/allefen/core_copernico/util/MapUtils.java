/*
 * Converts model Points into Google Maps LatLng values, one at a time or over a whole list,
 * preserving list order.
 */
package com.allefen.core_copernico.util;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.model.Point;

import java.util.ArrayList;

public class MapUtils {

    public static LatLng createLatLngFromPoint(Point point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    public static ArrayList<LatLng> convertArrayPointsToLatLng(ArrayList<Point> points_) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        // A null list yields an empty list, never null.
        if (points_ != null)
            for(Point p : points_)
                latLngs.add(createLatLngFromPoint(p));
        return latLngs;
    }
}
