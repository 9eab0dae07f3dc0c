// Stand-in for play-services-maps' GoogleMapOptions: the defaults of a new map.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
