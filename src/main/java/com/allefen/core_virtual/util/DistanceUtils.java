package com.allefen.core_virtual.util;

import android.location.Location;

import java.util.Locale;

/**
 * Distances in meters and paces in minutes per km
 */
public class DistanceUtils {

    public static double distance(float lat1, float lng1, float lat2, float lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static double distance(Location from, Location to) {
        return from.distanceTo(to);
    }

    /**
     * @param meters distance
     * @return "850 m" below one km, "12.35 km" from there on
     */
    public static String metersToHuman(double meters) {
        if (meters < 1000) {
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        return String.format(Locale.getDefault(), "%.2f km", meters / 1000d);
    }

    /**
     * @param pace minutes per km (as CVPace.get100m gives it)
     * @return "m:ss", or "--:--" when there is no pace
     */
    public static String paceToHuman(double pace) {
        if (Double.isNaN(pace) || Double.isInfinite(pace) || pace <= 0) {
            return "--:--";
        }
        long seconds = Math.round(pace * 60d);
        return (seconds / 60) + ":" + String.format(Locale.getDefault(), "%02d", seconds % 60);
    }

    public static String paceToHuman(double meters, long millis) {
        if (meters <= 0) {
            return paceToHuman(-1);
        }
        return paceToHuman(millis / 60d / meters);
    }
}
