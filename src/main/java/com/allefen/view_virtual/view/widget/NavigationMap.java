/*
 * Draws a navigation view on a Google map on top of ResultMap: a shaded route, a line fed from the
 * remaining route, start and good-location markers, a dotted go-back line, and paired 2D/3D
 * position and goal markers. Each map object has a MarkerStatus or PolyLineStatus holder that
 * stores visibility, position and rotation, so values set before the object exists are replayed by
 * apply() once it is created and bound with to(). Public setters run their map work through
 * secureAction, and most finish with updateCamera. updateCamera gathers the positions of the
 * visible holders and either fits them all or centres on one, depending on the view mode that
 * setViewMode switches.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.MapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationMap extends ResultMap {
    /**
     * FOCUS_TO_LOCATIONS_2D keeps a flat camera that fits every focus point, while
     * FOCUS_MY_LOCATION_3D tilts the camera by DEGREES_3D and turns it to cameraBearing.
     */
    public enum ViewMode{
        FOCUS_TO_LOCATIONS_2D,
        FOCUS_MY_LOCATION_3D
    }
    private ViewMode viewMode = ViewMode.FOCUS_TO_LOCATIONS_2D;

    private MarkerStatus myPositionMarkerStatus;
    private MarkerStatus myPositionMarker3DStatus;
    private MarkerStatus poiStartStatus;
    private MarkerStatus poiGoodLocationStatus;
    private Marker goalMarker3D;                //On 3D mode, goal is drawn again bigger
    private MarkerStatus goalMarker2DStatus;    // Visual state of goal
    private MarkerStatus goalMarker3DStatus;    // Visual state of goal 3D
    private PolyLineStatus goBackPolylineStatus;// Visual state for "go back" polyline
    private Polyline goBackPolyline;            // "go back" polyline
    private Polyline trackTraveledPolyline;     // Traveled track
    private Marker poiStart = null;
    private Marker poiGoodLocation = null;
    private Marker myPositionMarker3D;

    private int trackColorPrimary;
    private int trackColorGray;
    /**
     * Bearing in degrees; only the 3D camera branches read it.
     */
    private int cameraBearing = 0;
    private final int DEGREES_3D = 60;

    public NavigationMap(Context context) {
        super(context);
        initialize();
    }

    public NavigationMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NavigationMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Starting visibility matches 2D mode: the 2D position and goal markers are shown and the 3D
     * ones hidden, while the good-location marker and the go-back line stay hidden until their
     * setVisible methods are called.
     */
    private void initialize(){
        myPositionMarkerStatus = new MarkerStatus(true);
        myPositionMarker3DStatus = new MarkerStatus(false);
        poiStartStatus = new MarkerStatus(true);
        poiGoodLocationStatus = new MarkerStatus(false);
        goalMarker2DStatus = new MarkerStatus(true);
        goalMarker3DStatus = new MarkerStatus(false);
        trackColorGray = ContextCompat.getColor(getContext(), R.color.grannySmith);
        trackColorPrimary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        goBackPolylineStatus = new PolyLineStatus(false);
    }

    @Override
    protected void onGoogleMapsReady(){
        super.onGoogleMapsReady();
        googleMapRef.setBuildingsEnabled(false);
        googleMapRef.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(),
                com.allefen.view_commons.R.raw.map_style_dark));
    }

    @Override
    protected void setRaceMapRoute(List<LatLng> mapPoints, GoogleMap map) {
        if (mapPoints != null) {
            // Wide translucent black line drawn first so it sits under the 50-wide coloured route,
            // leaving a 20-wide dark border on each side (90 - 50 = 40, split over two sides).
            map.addPolyline(new PolylineOptions()
                    .addAll(mapPoints)
                    .color(0x40000000)
                    .width(90));
            trackPolyline = map.addPolyline(new PolylineOptions()
                    .addAll(mapPoints)
                    .color(trackColorPrimary)  //Map points route
                    .width(50));
        }
        // Holds only the first route point for now; setPointsCleared later replaces its points.
        if(mapPoints != null && mapPoints.size() > 0) {
            trackTraveledPolyline = map.addPolyline(new PolylineOptions()
                    .add(mapPoints.get(0))
                    .color(trackColorPrimary)  //Traveled route
                    .width(30));
        }
    }

    public void setGoodLocationPOI(final CVLatLng pos){
        // A null position removes the marker from the map and clears the reference, so the next
        // non-null call builds a new one; the stored visible flag stays false, so that new marker
        // stays hidden until setGoodLocationPOIVisible(true).
        if(pos == null){
            // Remove existing marker
            poiGoodLocationStatus.remove().setVisible(false);
            poiGoodLocation = null;
            updateCamera();
        }
        else {
            secureAction(()->{
                if(poiGoodLocation == null) {
                    View markerView = loadMarkerView(getContext(), R.layout.vv_map_poi_good, 48);
                    Marker poiMarker = googleMapRef.addMarker(new MarkerOptions()
                            .position(new LatLng(pos.getLat().floatValue(), pos.getLng().floatValue()))
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(markerView)))
                            .anchor(0.5f, 1f));
                    poiGoodLocation = poiMarker; //Save reference
                    // apply() pushes the stored visibility onto the new marker, which is hidden by
                    // default, so creating it does not reveal it.
                    poiGoodLocationStatus.to(poiMarker).apply(); //Compulsory to call 'to' and 'apply' methods
                }
                poiGoodLocationStatus.setPosition(new LatLng(pos.getLat().floatValue(), pos.getLng().floatValue()));
                updateCamera();
            });
        }
    }

    public void setGoodLocationPOIVisible(boolean visible){
        poiGoodLocationStatus.setVisible(visible);
    }

    public void setGoBackLine(final LatLng pos, final LatLng secondPos){
        // The first call creates a dotted gray geodesic line between the two points; later calls
        // only move its endpoints through the status holder.
        secureAction(() -> {
            if(goBackPolyline == null){
                List<PatternItem> patternLine = new ArrayList<>();
                patternLine.add(new Dot());
                PolylineOptions polyLineOptions = new PolylineOptions().add(pos, secondPos)
                        .color(trackColorGray)
                        .width(20)
                        .geodesic(true)
                        .pattern(patternLine);
                goBackPolyline = googleMapRef.addPolyline(polyLineOptions);
                // Because the holder starts invisible, apply() hides the freshly added line until
                // setGoBackLineVisible(true) is called.
                goBackPolylineStatus.to(goBackPolyline).setPoints(pos, secondPos).apply(); //Compulsory to call 'to' and 'apply' methods
            } else {
                goBackPolylineStatus.setPoints(pos, secondPos);
            }
        });
    }

    public void setGoBackLineVisible(boolean visible){
        goBackPolylineStatus.setVisible(visible);
    }

    public void setStartPOI(final LatLng pos, final int rotation){
        if(pos == null){
            // Remove existing marker
            poiStartStatus.remove().setVisible(false);
            poiStart = null;
            updateCamera();
        }
        else {
            secureAction(()->{
                if(poiStart == null) {
                    View markerView = loadMarkerView(getContext(), R.layout.vv_map_poi_start, 42);
                    // The rotation is baked into the view before it becomes a bitmap, so it only
                    // counts when the marker is first created; later calls with another rotation
                    // move the marker but keep the old icon.
                    markerView.findViewById(com.allefen.view_commons.R.id.marker_exit_image).setRotation(rotation);
                    Marker poiMarker = googleMapRef.addMarker(new MarkerOptions()
                            .position(pos)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(markerView)))
                            .anchor(0.5f, 0.5f));
                    poiStart = poiMarker; //Save reference
                    poiStartStatus.setPosition(pos).to(poiMarker).apply(); //Compulsory to call 'to' and 'apply' methods
                } else {
                    poiStartStatus.setPosition(pos);
                }
                updateCamera();
            });
        }
    }

    public void setStartPOIVisible(boolean visible){
        poiStartStatus.setVisible(visible);
    }

    /**
     * Needs at least two points to build bounds, and does nothing if getLatLngBounds returns null.
     */
    private void centerCamera(List<LatLng> points){
        LatLngBounds configBounds = getLatLngBounds(points);
        if(configBounds != null){
            try {
                if(viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D){
                    googleMapRef.animateCamera(CameraUpdateFactory.newLatLngBounds(configBounds, dpToPx(40)));
                } else if(viewMode == ViewMode.FOCUS_MY_LOCATION_3D){
                    // Running animation is stopped first, then the camera jumps to the bounds so
                    // that the zoom read on the next line is the one that fits the points; that
                    // zoom is then kept while the bearing and tilt are added around the bounds'
                    // centre.
                    googleMapRef.stopAnimation();
                    googleMapRef.moveCamera(CameraUpdateFactory.newLatLngBounds(configBounds, dpToPx(40)));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(configBounds.getCenter())
                            .zoom(googleMapRef.getCameraPosition().zoom)
                            .bearing(cameraBearing)
                            .tilt(DEGREES_3D)
                            .build();
                    googleMapRef.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } catch (Exception ex){ //Fall back to centering on the bounds' center
                try {
                    _setCameraPosition(configBounds.getCenter());
                } catch (Exception ex2){ ex2.printStackTrace(); }
            }
        }
    }

    /**
     * Centres on a single point, at maximum zoom in 2D or one level below it in 3D with the
     * bearing and tilt.
     */
    private void _setCameraPosition(LatLng position) {
        if(viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D){
            googleMapRef.animateCamera(CameraUpdateFactory.newLatLngZoom(position, googleMapRef.getMaxZoomLevel()));
        } else if(viewMode == ViewMode.FOCUS_MY_LOCATION_3D){
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position)
                    .zoom(googleMapRef.getMaxZoomLevel() - 1)
                    .bearing(cameraBearing)
                    .tilt(DEGREES_3D)
                    .build();
            googleMapRef.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    protected void updateCamera(){
        List<LatLng> configPoints = new ArrayList<>();
        if(poiStartStatus.isVisible() && viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D)
            configPoints.add(poiStartStatus.getPosition());
        if(poiGoodLocationStatus.isVisible())
            configPoints.add(poiGoodLocationStatus.getPosition());
        if(myPositionMarkerStatus.isVisible())
            configPoints.add(myPositionMarkerStatus.getPosition());
        if(myPositionMarker3DStatus.isVisible())
            configPoints.add(myPositionMarker3DStatus.getPosition());
        secureAction(()->{
            if(configPoints.size() > 1)
                centerCamera(configPoints);
            else if(configPoints.size() > 0)
                _setCameraPosition(configPoints.get(0));
        });
    }

    public void setCameraBearing(int bearing){
        cameraBearing = bearing;
        updateCamera();
    }

    public void setViewMode(ViewMode viewMode){
        // Setting the current mode again changes nothing and does not move the camera.
        if(this.viewMode != viewMode) {
            this.viewMode = viewMode;
            secureAction(()->{
                if(viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
                    myPositionMarkerStatus.setVisible(true);
                    myPositionMarker3DStatus.setVisible(false);
                    goalMarker2DStatus.setVisible(true);
                    goalMarker3DStatus.setVisible(false);
                } else if(viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
                    myPositionMarkerStatus.setVisible(false);
                    myPositionMarker3DStatus.setVisible(true);
                    goalMarker2DStatus.setVisible(false);
                    goalMarker3DStatus.setVisible(true);
                }
                updateCamera();
            });
        }
    }

    @Override
    protected void updateLocationMarker(LatLng location, float rotation) {
        // Both position markers are created on the first fix and updated on every call whatever
        // the mode, so the hidden one keeps the current position for when setViewMode shows it.
        // Only the 2D marker gets the rotation; the 3D marker keeps the holder's default rotation
        // of 0. This method does not call updateCamera itself.
        if(myPositionMarker == null) {
            Marker marker = googleMapRef.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos, 24)))
                    .anchor(0.5f, 0.5f));
            myPositionMarker = marker;
            myPositionMarkerStatus.to(marker).setPosition(location).setRotation(rotation).apply();
        } else {
            myPositionMarkerStatus.setPosition(location).setRotation(rotation);
        }
        if(myPositionMarker3D == null) {
                Marker marker = googleMapRef.addMarker(new MarkerOptions()
                        .position(location)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos_3d, 64)))
                        .anchor(0.5f, 0.5f));
                myPositionMarker3D = marker;
                myPositionMarker3DStatus.to(marker).setPosition(location).apply();
        } else {
            myPositionMarker3DStatus.setPosition(location);
        }
    }

    public void setPointsCleared(long index, CVLatLng userPos) {
        List<LatLng> points = new ArrayList<>();
        if(userPos != null){
            points.add(MapUtils.toLatLng(userPos)); //Real pos first
        }
        // Clamps the first remaining route index. With 10 route points, index 3 gives 4, so the
        // user position is followed by points 4 to 9; index -5 gives 0; index 20 gives min(21, 9)
        // = 9, which keeps only the last point.
        int firstIndex = (int) Math.min(Math.max(0, index + 1), mapPoints.size() - 1);
        points.addAll(mapPoints.subList(firstIndex, mapPoints.size()));
        //Cleaning route line
        if (trackTraveledPolyline != null)
            trackTraveledPolyline.setPoints(points);
        //Update track color
        if (index > 0) {
            // Once index passes 0 the full route turns gray, and it goes back to the primary
            // colour otherwise; the colour checks skip setColor when nothing would change.
            if(trackPolyline != null && trackPolyline.getColor() != trackColorGray)
                trackPolyline.setColor(trackColorGray);
        } else {
            if(trackPolyline != null && trackPolyline.getColor() != trackColorPrimary)
                trackPolyline.setColor(trackColorPrimary);
        }
    }

    @Override
    protected void centerMapCamera(List<LatLng> mapPoints, GoogleMap map) {
        //Nothing
    }

    @Override
    protected void setRaceMapPoints(List<LatLng> mapPoints, GoogleMap map){
        super.setRaceMapPoints(mapPoints, map);
        // With at least two route points, a larger goal icon is placed on the last point for 3D
        // mode, and both goal holders are bound to their markers so that each one receives the
        // visibility chosen by setViewMode.
        if(mapPoints != null && mapPoints.size() > 0 && mapPoints.size() > 1) {
            LatLng point = new LatLng(mapPoints.get(mapPoints.size() - 1).latitude, mapPoints.get(mapPoints.size() - 1).longitude);
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(point) //Last point
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_end_big, 56)))
                    .anchor(0.5f ,0.5f));
            goalMarker3D = marker;
            goalMarker3DStatus.setPosition(point).to(goalMarker3D).apply();
            goalMarker2DStatus.setPosition(point).to(goalMarker).apply();
        }
    }

    //Manager for marker visuals status
    private static class MarkerStatus{
        private boolean visible;
        private float rotation = 0f;
        /**
         * Weak reference, so the holder does not keep a marker alive; every use checks get() for
         * null. The setters store a value and also push it to the bound marker, while apply()
         * replays all stored values after binding.
         */
        private WeakReference<Marker> lastMarker;
        private LatLng position = null;

        public MarkerStatus(boolean visible){
            this.visible = visible;
        }

        public MarkerStatus to(Marker marker){
            // Binding the same marker again keeps the existing reference.
            if(lastMarker == null || lastMarker.get() != marker) //New
                lastMarker = new WeakReference<>(marker);
            return this;
        }

        /**
         * Takes the marker off the map and unbinds it, but keeps the stored visibility, rotation
         * and position.
         */
        public MarkerStatus remove(){
            if(lastMarker != null && lastMarker.get() != null)
                lastMarker.get().remove();
            lastMarker = null;
            return this;
        }

        public void apply(){
            if(lastMarker != null && lastMarker.get() != null) {
                lastMarker.get().setVisible(visible);
                lastMarker.get().setRotation(rotation);
                // Position is applied only once one is stored, so a null does not override the
                // position given in MarkerOptions.
                if(position != null)
                    lastMarker.get().setPosition(position);
            }
        }

        public MarkerStatus setRotation(float rotation){
            this.rotation = rotation;
            if(lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setRotation(rotation);
            return this;
        }

        public MarkerStatus setVisible(boolean visible){
            this.visible = visible;
            if(lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setVisible(visible);
            return this;
        }

        public MarkerStatus setPosition(LatLng position){
            this.position = position;
            if(lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setPosition(position);
            return this;
        }

        /**
         * A holder without a position never counts as visible, which keeps such markers out of the
         * camera points.
         */
        public boolean isVisible() { return visible && position != null; }

        public LatLng getPosition() {
            return position;
        }
    }

    //Similar manager for polylines
    private static class PolyLineStatus{
        /**
         * Overwritten by the only constructor.
         */
        private boolean visible = true;
        private WeakReference<Polyline> polyline;
        private LatLng[] points;

        public PolyLineStatus(boolean visible){
            this.visible = visible;
        }

        /**
         * Unlike MarkerStatus.to, this always makes a new reference.
         */
        public PolyLineStatus to(Polyline polyline){
            this.polyline = new WeakReference<>(polyline);
            return this;
        }

        public void apply(){
            setVisible(visible);
            // When no points are stored yet, the polyline keeps the points it was created with.
            setPoints(points);
        }

        public PolyLineStatus setVisible(boolean visible){
            this.visible = visible;
            if(polyline != null && polyline.get() != null)
                polyline.get().setVisible(visible);
            return this;
        }

        public boolean isVisible() { return visible; }

        public PolyLineStatus setPoints(LatLng... points) {
            this.points = points;
            // A null or empty array is stored but is never pushed to the polyline.
            if(polyline != null && polyline.get() != null && this.points != null && this.points.length > 0)
                polyline.get().setPoints(Arrays.asList(this.points));
            return this;
        }
    }
}
