/*
 * One drawable route line: its points in order and its color string.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapRouteInfo {
    public List<LatLng> points;
    public String color;

}
