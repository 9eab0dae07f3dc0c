/*
 * One split marker to draw: its position, its heading in degrees (0 when none could be computed),
 * its name and its split type.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

public class MarkerSplitInfo {
    public LatLng position;
    public float degrees = 0f;
    public String splitName;
    public String type;
}
