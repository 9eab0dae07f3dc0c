// Stands in for the missing full-screen race route map: the route as a line, its start and finish, the camera fitted to it.
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * A FrameLayout that puts a SupportMapFragment inside itself and redraws the route when the map or
 * the points arrive, in either order.
 */
public class RaceInfoMapFull extends FrameLayout {

    private GoogleMap map;
    private ArrayList<LatLng> points;

    public RaceInfoMapFull(Context context) {
        super(context);
        // The fragment transaction uses this id as its container, so the id must exist before
        // setFragmentManager is called.
        setId(generateViewId());
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        fragmentManager.beginTransaction().replace(getId(), mapFragment).commit();
        // The map arrives asynchronously, so drawing here covers points that were set before the
        // map was ready.
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            drawRoute();
        });
    }

    public void setPoints(ArrayList<LatLng> points) {
        this.points = points;
        // Draws at once if the map is ready; otherwise the map callback draws these points later.
        drawRoute();
    }

    private void drawRoute() {
        if (map == null || points == null || points.isEmpty()) {
            return;
        }
        // Clearing first makes a repeated call replace the old line and markers instead of
        // stacking them.
        map.clear();
        map.addPolyline(new PolylineOptions().addAll(points).color(Color.RED).width(8f));
        // Markers go on the first and last points; with a single point both markers sit on the
        // same spot.
        map.addMarker(new MarkerOptions().position(points.get(0)));
        map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)));
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Before layout the view has zero size, so the screen size stands in; the padding is 32
        // dp, e.g. 64 px at density 2, which keeps the route off the edges.
        int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, Math.round(32 * metrics.density)));
    }
}
