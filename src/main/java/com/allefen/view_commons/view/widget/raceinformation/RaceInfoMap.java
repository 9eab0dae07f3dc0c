/*
 * Shows a route's points, taken from the item's JSON, on an embedded map inside an expandable
 * card. showData builds a container with a generated id, a tap layer over it and a fixed height.
 * Once the view is attached to a window, a SupportMapFragment is placed into that container
 * through the given FragmentManager. When the map is ready, the route is drawn as a polyline and
 * the camera is fitted to it. destroyView removes the fragment again. The points are parsed afresh
 * from the item on every call.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

// The route ({"points": [{"lat": .., "lng": ..}]}) on a small map; tapping it opens the full-screen map
public class RaceInfoMap extends RaceInfoExpandable {

    /**
     * Converted to pixels with the screen density, so 180 dp at a density of 2.0 gives 360 px.
     */
    private static final int MAP_HEIGHT_DP = 180;

    private final FragmentManager fragmentManager;
    private FrameLayout mapContainer;
    private SupportMapFragment mapFragment;

    public RaceInfoMap(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void showData() {
        FrameLayout frame = new FrameLayout(getContext());
        mapContainer = new FrameLayout(getContext());
        // Fragment transactions place a fragment by container id, so the container needs an id
        // that is unique at runtime.
        mapContainer.setId(View.generateViewId());
        frame.addView(mapContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The map takes the touches; this layer passes the tap to the card
        View tapLayer = new View(getContext());
        tapLayer.setOnClickListener(v -> performClick());
        // Added after the container, so it lies on top and receives taps first; performClick hands
        // them to the card.
        frame.addView(tapLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (MAP_HEIGHT_DP * getResources().getDisplayMetrics().density)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fragment is added once per instance, and only after showData has built the
        // container; with a null FragmentManager, no map is shown.
        if (fragmentManager != null && mapFragment == null && mapContainer != null) {
            mapFragment = SupportMapFragment.newInstance();
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, where a plain commit would throw.
            fragmentManager.beginTransaction().replace(mapContainer.getId(), mapFragment).commitAllowingStateLoss();
            mapFragment.getMapAsync(this::drawRoute);
        }
    }

    private void drawRoute(GoogleMap map) {
        ArrayList<LatLng> points = getPoints();
        // With no points, the map stays as loaded, with no line and no camera move.
        if (points.isEmpty()) {
            return;
        }
        map.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE));
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        // Fitting bounds with newLatLngBounds needs the map to be laid out, so the camera move
        // waits for the map-loaded callback.
        map.setOnMapLoadedCallback(() -> map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0)));
    }

    public ArrayList<LatLng> getPoints() {
        ArrayList<LatLng> points = new ArrayList<>();
        // A null item, or data without "points", gives an empty list; each element is read as an
        // object with numeric lat and lng values.
        JsonObject data = item == null ? null : item.getDataAsObject();
        JsonArray array = data == null || !data.has("points") ? null : data.getAsJsonArray("points");
        if (array != null) {
            for (JsonElement e : array) {
                JsonObject point = e.getAsJsonObject();
                points.add(new LatLng(point.get("lat").getAsDouble(), point.get("lng").getAsDouble()));
            }
        }
        return points;
    }

    public View getMapView() {
        return mapContainer;
    }

    @Override
    protected Object getContent() {
        return getPoints();
    }

    @Override
    public void destroyView() {
        // Removal is skipped once the manager is destroyed. Clearing the field lets a later attach
        // add a fresh fragment.
        if (mapFragment != null && fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
            mapFragment = null;
        }
        super.destroyView();
    }
}
