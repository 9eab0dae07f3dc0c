/*
 * Holds one recorded position fix: latitude, longitude, elevation, timestamp, accuracy and battery
 * level. It converts to a semicolon-separated string and back. toString writes the six fields in
 * the same order that the String constructor reads them, so a value survives a round trip.
 */
package com.allefen.core_virtual.model.tracking;

import android.location.Location;

import java.io.Serializable;

public class CVTrackItem implements Serializable {
    private double lat, lon, elevation, accuracy;
    private long utc_time;
    private int battery;

    public CVTrackItem() { }

    /**
     * Battery is not a parameter, so it keeps its default of 0, and toString emits 0 as the sixth
     * field.
     */
    public CVTrackItem(double lat, double lon, double elevation, long utc_time, double accuracy) {
        this.lat = lat;
        this.lon = lon;
        this.elevation = elevation;
        this.utc_time = utc_time;
        this.accuracy = accuracy;
    }

    /**
     * Android's Location reports altitude as 0.0 when the fix has none, so elevation cannot tell
     * "sea level" from "unknown". The float accuracy is widened to double.
     */
    public CVTrackItem(Location location, int battery) {
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
        this.elevation = location.getAltitude();
        this.utc_time = location.getTime();
        this.accuracy = location.getAccuracy();
        this.battery = battery;
    }

    /**
     * Expects at least six fields in toString order, e.g. "40.1;-3.2;650.0;1000;5.0;80" gives lat
     * 40.1, utc_time 1000 and battery 80. Fewer fields throw ArrayIndexOutOfBoundsException, and a
     * non-numeric field throws NumberFormatException.
     */
    public CVTrackItem(String serialized) {
        String[] cadena = serialized.split(";");
        this.lat = Double.parseDouble(cadena[0]);
        this.lon = Double.parseDouble(cadena[1]);
        this.elevation = Double.parseDouble(cadena[2]);
        this.utc_time = Long.parseLong(cadena[3]);
        this.accuracy = Double.parseDouble(cadena[4]);
        this.battery = Integer.parseInt(cadena[5]);
    }


    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(long utc_time) {
        this.utc_time = utc_time;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    @Override
    public String toString() {
        // Field order here must stay in step with the String constructor, or parsing will put
        // values in the wrong fields.
        String serialized = lat + ";" + lon + ";" + elevation + ";" + utc_time + ";" + accuracy + ";" + battery;
        return serialized;
    }
}
