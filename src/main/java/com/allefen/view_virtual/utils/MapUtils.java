/*
 * Converts locations between the app's route models, Google Maps LatLng and Android Location, and
 * picks a map zoom that fits given bounds. The two whole-route conversions drop any point whose
 * conversion throws, so the output can be shorter than the input. getBoundsZoomLevel turns the
 * latitude and longitude spans into fractions of the world, zoom converts each fraction to a
 * level, and the smaller one, capped at ZOOM_MAX, wins.
 */
package com.allefen.view_virtual.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackItem;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * The route list must be non-null; a point with a null coordinate throws inside toCVLatLng and
     * is skipped after its stack trace is printed.
     */
    public static CVMap toCVMap(List<Point> route) {
        ArrayList<CVLatLng> route_it = new ArrayList<>();
        for (Point point : route) {
            try {
                final CVLatLng latLng = toCVLatLng(point);
                route_it.add(latLng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final CVMap cvMap = new CVMap();
        cvMap.setRoute(route_it);
        return cvMap;
    }

    private static CVLatLng toCVLatLng(Point point) {
        final CVLatLng latLng = new CVLatLng();
        // Coordinates are narrowed to float, which keeps roughly seven significant digits.
        latLng.setLat((float) point.getLat().doubleValue());
        latLng.setLng((float) point.getLng().doubleValue());
        return latLng;
    }

    public static LatLng toLatLng(CVLatLng latLng) {
        return new LatLng(latLng.getLat(), latLng.getLng());
    }

    public static List<LatLng> toLatLng(CVMap cvMap) {
        List<LatLng> route = new ArrayList<>();
        // A null map or null route yields an empty list instead of null.
        if (cvMap != null && cvMap.getRoute() != null) {
            for (CVLatLng point : cvMap.getRoute()) {
                try {
                    route.add(toLatLng(point));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return route;
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location toLocation(CVLatLng latLng) {
        final Location location = new Location("");
        location.setLatitude(latLng.getLat());
        location.setLongitude(latLng.getLng());
        return location;
    }

    private static final int WORLD_PX_WIDTH = 256;
    private static final int WORLD_PX_HEIGHT = 256;
    private static final int ZOOM_MAX = 21;
    private static final double LN2 = .693147180559945309417;

    /**
     * Example: bounds 90 degrees wide on a 1024 px map give lngFraction 0.25, so the zoom is
     * floor(log2(1024 / 256 / 0.25)) = floor(log2 16) = 4.
     */
    public static int getBoundsZoomLevel(LatLngBounds bounds, int mapPxWidth, int mapPxHeight) {

        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        double lngDiff = ne.longitude - sw.longitude;
        // Adding 360 handles bounds that cross the antimeridian: northeast -170 and southwest 170
        // give -340, which is corrected to a span of 20 degrees.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        double latZoom = zoom(mapPxHeight, WORLD_PX_HEIGHT, latFraction);
        double lngZoom = zoom(mapPxWidth, WORLD_PX_WIDTH, lngFraction);

        int result = Math.min((int) latZoom, (int) lngZoom);
        return Math.min(result, ZOOM_MAX);

    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        // Clamping to plus or minus pi keeps the value finite at and near the poles, where the log
        // grows without bound.
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(int mapPx, int worldPx, double fraction) {
        // A zero span, as for a single point, would divide by zero; with 0.1 a 1024 px map gets
        // floor(log2 40) = 5.
        if (fraction == 0) {
            fraction = 0.1f;
        }
        return Math.floor(Math.log(mapPx / (float) worldPx / fraction) / LN2);
    }

    public static Location toLocation(CVTrackItem item) {
        final Location location = new Location("");
        location.setLatitude(item.getLat());
        location.setLongitude(item.getLon());
        return location;
    }
}
