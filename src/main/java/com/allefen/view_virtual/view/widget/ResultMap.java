/*
 * Map widget that hosts a map fragment inside itself and draws a route line, a goal marker, an
 * optional tracked line and a rotating position marker. prePopulateMap stores the route, places a
 * new map fragment into this view and asks for the map. Until the map arrives, work passed through
 * secureAction waits in pendingActions, and onGoogleMapsReady then runs it in order. populateMap
 * draws the lines and frames the camera, setLocationMarker moves the position marker and reframes,
 * and release drops any waiting work and clears the map.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.view_virtual.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws a route (start and goal markers), optionally the run actually tracked over it, and the user's position.
 */
public class ResultMap extends FrameLayout {

    private static final float DEFAULT_ZOOM = 14f;

    protected GoogleMap googleMapRef;
    protected Polyline trackPolyline;
    protected Marker myPositionMarker;
    protected Marker goalMarker;
    /**
     * These are the route points. After prePopulateMap the list is never null, because a null
     * route is replaced with an empty list.
     */
    protected List<LatLng> mapPoints = new ArrayList<>();

    /**
     * Tracked points, drawn in a second color. Only the three-argument populateMap sets them, and
     * later populate calls keep them.
     */
    private List<LatLng> actualPoints;
    private final List<Runnable> pendingActions = new ArrayList<>();
    private boolean populated = false;

    public ResultMap(Context context) {
        super(context);
    }

    public ResultMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call creates and attaches a fresh map fragment, then queues the drawing until that map
     * is ready.
     */
    public void populateMap(FragmentManager fragmentManager, List<LatLng> route) {
        prePopulateMap(fragmentManager, route);
        populateMap();
    }

    public void populateMap(FragmentManager fragmentManager, ArrayList<LatLng> actual, List<LatLng> objective) {
        actualPoints = actual;
        populateMap(fragmentManager, objective);
    }

    public void prePopulateMap(FragmentManager fragmentManager, List<LatLng> route) {
        mapPoints = route != null ? route : new ArrayList<>();
        // The fragment transaction needs a container id, so a view inflated without one gets a
        // generated id here.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // commitAllowingStateLoss lets this run even after the host's state was saved, but the
        // transaction may then be lost when the state is restored.
        fragmentManager.beginTransaction().replace(getId(), mapFragment).commitAllowingStateLoss();
        mapFragment.getMapAsync(map -> {
            googleMapRef = map;
            onGoogleMapsReady();
        });
    }

    public void populateMap() {
        secureAction(() -> {
            setRaceMapRoute(mapPoints, googleMapRef);
            setRaceMapPoints(mapPoints, googleMapRef);
            if (actualPoints != null && actualPoints.size() > 0) {
                googleMapRef.addPolyline(new PolylineOptions()
                        .addAll(actualPoints)
                        .color(ContextCompat.getColor(getContext(), R.color.vv_tracking_color_ok))
                        .width(dpToPx(4)));
                // The camera frames the route and the tracked points together, so a run that
                // strayed off the route stays in view.
                List<LatLng> all = new ArrayList<>(mapPoints);
                all.addAll(actualPoints);
                centerMapCamera(all, googleMapRef);
            } else {
                centerMapCamera(mapPoints, googleMapRef);
            }
            // This flag is set only once the drawing has actually run, not when it was merely
            // queued.
            populated = true;
        });
    }

    public boolean isPopulated() {
        return populated;
    }

    protected void onGoogleMapsReady() {
        // The list is copied before it is cleared. An action that calls secureAction again then
        // runs at once, since the map is set, instead of changing the list being iterated.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    protected void secureAction(Runnable action) {
        if (googleMapRef != null) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    protected void setRaceMapRoute(List<LatLng> mapPoints, GoogleMap map) {
        if (mapPoints != null && mapPoints.size() > 0) {
            trackPolyline = map.addPolyline(new PolylineOptions()
                    .addAll(mapPoints)
                    .color(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .width(dpToPx(4)));
        }
    }

    protected void setRaceMapPoints(List<LatLng> mapPoints, GoogleMap map) {
        // The goal marker needs at least two points. A one-point route gets a line but no marker.
        if (mapPoints != null && mapPoints.size() > 1) {
            goalMarker = map.addMarker(new MarkerOptions()
                    .position(mapPoints.get(mapPoints.size() - 1))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_end_big, 32))));
        }
    }

    protected void centerMapCamera(List<LatLng> mapPoints, GoogleMap map) {
        if (mapPoints != null && mapPoints.size() > 0) {
            LatLngBounds bounds = getLatLngBounds(mapPoints);
            int padding = dpToPx(40);
            // Framing with padding needs more than 40 dp on each side of both axes. For example,
            // at density 2 the padding is 80 px, so width and height must both exceed 160 px.
            if (getWidth() > 2 * padding && getHeight() > 2 * padding) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getWidth(), getHeight(), padding));
            } else {
                // Not laid out yet, or too small for the padding: just center on the route
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), DEFAULT_ZOOM));
            }
        }
    }

    protected void updateCamera() {
        List<LatLng> points = new ArrayList<>(mapPoints);
        if (myPositionMarker != null) {
            points.add(myPositionMarker.getPosition());
        }
        centerMapCamera(points, googleMapRef);
    }

    protected void updateLocationMarker(LatLng location, float rotation) {
        // The marker is created on the first call and only moved on later calls.
        if (myPositionMarker == null) {
            myPositionMarker = googleMapRef.addMarker(new MarkerOptions()
                    .position(location)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos, 24))));
        } else {
            myPositionMarker.setPosition(location);
        }
        myPositionMarker.setRotation(rotation);
    }

    /**
     * The bearing becomes the marker's rotation. If the map is not ready yet, the update is queued
     * like the drawing.
     */
    public void setLocationMarker(final LatLng location, float accuracy, final float bearing) {
        secureAction(() -> {
            updateLocationMarker(location, bearing);
            updateCamera();
        });
    }

    public void release() {
        // Dropping queued work means a populate or location call made before the map arrived never
        // runs after release.
        pendingActions.clear();
        if (googleMapRef != null) {
            googleMapRef.clear();
        }
    }

    /**
     * Draws this view's hierarchy into a bitmap the size of the view. A view with zero width or
     * height reports failure with code 0 instead.
     */
    public void screenshot(UnifiedDefaultCallback<Bitmap> callback) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            callback.onFailure("Map not laid out", 0);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onSuccess(bitmap);
    }

    protected View loadMarkerView(Context context, @LayoutRes int layout, int sizeDp) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        int size = dpToPx(sizeDp);
        // The marker layout is measured and laid out at an exact square pixel size. An inflated
        // view with no parent has no size and would otherwise draw nothing.
        view.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }

    protected Bitmap getMarkerFromView(View view) {
        // Each side is at least 1 px, because createBitmap rejects sizes of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected Bitmap getMarkerFromView(Context context, @LayoutRes int layout, int sizeDp) {
        return getMarkerFromView(loadMarkerView(context, layout, sizeDp));
    }

    protected LatLngBounds getLatLngBounds(List<LatLng> points) {
        // Builder.build needs at least one point, which centerMapCamera ensures by checking the
        // size first.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    protected int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
