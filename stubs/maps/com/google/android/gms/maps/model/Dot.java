// Stand-in for play-services-maps' Dot: a dotted polyline stroke element.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
