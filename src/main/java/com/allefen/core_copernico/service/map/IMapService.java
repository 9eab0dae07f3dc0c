/*
 * Declares the map operations for one selected race event: choosing the race and event, reading
 * route geometry, bounds and split markers, turning a distance into a position, and following
 * athletes whose marker changes are pushed to subscribers.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;

import java.util.List;

public interface IMapService {

    void setRace(Race race, int indexEvent);

    LatLngBounds getLatLngBounds();

    List<MarkerSplitInfo> getMarkersSplitInfo();

    List<MapRouteInfo> getRaceMapRoute();

    LatLng getPositionFromDistance(double distance);

    void followMarker(String s);

    void unfollowMarker(String s);

    void getCurrentDistanceOfAthleteFollowed(String athleteId, String eventId, DefaultCallback<Double> defaultCallback);

    void subscribeMarkerChanges(SubscriptionMarkerChanges subscription);

    void unSubscribeMarkerChanges(SubscriptionMarkerChanges subscription);


    /**
     * Callback for marker updates, given the id of the marker that changed.
     */
    interface SubscriptionMarkerChanges {
        void onMarkerChanged(String id);
    }
}
