/*
 * Builds the map model for one event of a race and answers position questions about it. setRace
 * stores the race and event index, picks the event's main map, reads its splits and cuts the route
 * into sections carrying cumulative start and end distances, then configures the GPS location
 * handler. Those sections drive bounds, distance-to-position lookups and split marker placement.
 * The handler reads them back through getSectionsCount and getSection, and onUpdate fans its
 * updates out to marker subscribers.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.handler.athleteLocation.AthleteLocationGPSHandler;
import com.allefen.core_copernico.handler.athleteLocation.IAthleteLocationHandler;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Section;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.LocationUtil;
import com.allefen.core_copernico.util.MapUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapService implements IMapService, IAthleteLocationHandler.AthleteLocationListener, IAthleteLocationHandler.OnSectionListener {

    private Race race;
    private int event;
    /**
     * Main map of the selected event, or null when the event has a maps list with no entry flagged
     * main.
     */
    private MapDetail mapDetail;
    private List<Split> splits;
    /**
     * Route segments in order, with cumulative distances; also the lock taken by initSections,
     * getLatLngBounds and getLocationInMapByDistance.
     */
    private final List<Section> sections = new ArrayList<>();
    private final List<SubscriptionMarkerChanges> subscriptionsMarkerChanges;

    private IAthleteLocationHandler athleteLocationHandler;

    /**
     * The handler is created here and given this service as its section source, so it can read
     * sections that setRace builds later.
     */
    public MapService(AthleteService service, AthleteLocationService athleteLocationService) {

        athleteLocationHandler = new AthleteLocationGPSHandler(athleteLocationService, service);
        athleteLocationHandler.setOnSectionListener(this);
        subscriptionsMarkerChanges = new LinkedList<>();
    }

    /**
     * True only when a race is set, reports valid data, has an events list, and the event index is
     * below that list's size.
     */
    private boolean validSelection() {
        return race != null && race.hasValidData() && race.getDataRace().getEvents() != null &&
                race.getDataRace().getEvents().size() > event;
    }

    /**
     * With an invalid selection nothing is rebuilt: map detail, splits and sections from the
     * earlier race stay in place, and the handler is not reconfigured.
     */
    @Override
    public void setRace(Race race, int indexEvent) {
        this.race = race;
        this.event = indexEvent;
        initAssociatedData();
    }

    /**
     * Order matters: sections are cut from mapDetail, so it is chosen first, and the handler is
     * configured only after the sections exist.
     */
    private void initAssociatedData() {

        if (validSelection()) {
            initMapDetail();
            initSplits();
            initSections();
            athleteLocationHandler.configure(race, event);
        }
    }

    private void initMapDetail() {
        mapDetail = getMapDetail();
    }

    private void initSplits() {
        splits = race.getDataRace().getEvents().get(event).getSplits();
    }

    /**
     * Each pair of consecutive points becomes a section that starts where the previous one ended,
     * so distances add up along the route. Points P0, P1 and P2 with gaps of 100 and 50 give
     * sections spanning 0 to 100 and 100 to 150. Fewer than two points, or no map detail, leaves
     * the list empty.
     */
    private void initSections() {
        synchronized (sections) {
            sections.clear();
            if (mapDetail != null) {
                if (mapDetail.getPoints() != null) {

                    float distancePointIni = 0f;
                    float distancePointFin = 0f;
                    for (int i = 1; i < mapDetail.getPoints().size(); ++i) {
                        Point a = mapDetail.getPoints().get(i - 1);
                        Point b = mapDetail.getPoints().get(i);
                        LatLng pA = MapUtils.createLatLngFromPoint(a);
                        LatLng pB = MapUtils.createLatLngFromPoint(b);
                        distancePointFin += LocationUtil.getDistanceBetweenPoints(pA, pB);
                        Section section = new Section(pA, pB, distancePointIni, distancePointFin);
                        distancePointIni = section.getEndDistance();
                        sections.add(section);
                    }
                }
            }
        }
    }

    /**
     * Returns the first map flagged main. An event whose maps list is missing or empty falls back
     * to its single map's points, wrapped as a main map. An event that has maps but none flagged
     * main gives null, which leaves no sections.
     */
    private MapDetail getMapDetail() {
        MapDetail mapDetailTmp;
        Event currentEvent = race.getDataRace().getEvents().get(event);
        if (currentEvent.getMaps() != null && currentEvent.getMaps().size() > 0) {
            for (MapDetail detail : currentEvent.getMaps()) {
                if (Boolean.TRUE.equals(detail.getMain())) {
                    mapDetailTmp = detail;
                    return mapDetailTmp;
                }
            }
        } else {
            mapDetailTmp = new MapDetail();
            mapDetailTmp.setPoints(currentEvent.getMap().getPoints());
            mapDetailTmp.setMain(true);
            return mapDetailTmp;
        }

        return null;
    }

    /**
     * The first section's start plus every section's end covers every route point.
     * LatLngBounds.Builder.build throws when nothing was included, so with no sections this
     * returns null.
     */
    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        synchronized (sections) {
            if (sections.size() > 0) {
                // Add first point
                builder.include(sections.get(0).getStartPointLatLng());
            }
            // Add all end points of sections
            for (Section section : sections) {
                builder.include(section.getEndPointLatLng());
            }
        }
        LatLngBounds bounds = null;
        try {
            bounds = builder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bounds;
    }

    private List<Split> getSplitsByType(String typeSplit) {
        List<Split> splitsFiltered = new LinkedList<>();
        for (Split split : splits) {
            if (typeSplit.equals(split.getType())) {
                splitsFiltered.add(split);
            }
        }
        return splitsFiltered;
    }

    /**
     * The marker heading is the bearing from the split toward the route point 5 distance units
     * further on. A split at or beyond the event distance looks 5 units back instead. For an event
     * of 10000, a split at 2000 aims at 2005 and a finish at 10000 aims at 9995. Explicit lat and
     * lng take priority over the interpolated position. A missing point at either end leaves the
     * heading at 0.
     */
    private MarkerSplitInfo convertToMarkerSplitInfo(Split split) {
        MarkerSplitInfo markerSplitInfo = new MarkerSplitInfo();
        markerSplitInfo.splitName = split.getName();
        markerSplitInfo.type = split.getType();
        double distanceSeg = 5;
        distanceSeg += split.getSomeDistance();
        if (split.getSomeDistance() >= race.getDataRace().getEvents().get(event).getDistance()) {
            distanceSeg = split.getSomeDistance() - 5;
        }
        LatLng splitLatLmg;

        //CHECKING IF HAS LAT AND LNG INFO
        if (split.getLat() != null && split.getLng() != null) {
            splitLatLmg = new LatLng(split.getLat(), split.getLng());
            markerSplitInfo.position = splitLatLmg;
        } else {
            splitLatLmg = getLocationInMapByDistance(split.getSomeDistance());
            markerSplitInfo.position = splitLatLmg;
        }

        LatLng segLatLmg = getLocationInMapByDistance(distanceSeg);
        markerSplitInfo.degrees = splitLatLmg != null && segLatLmg != null ? LocationUtil.getDegreesBetweenPoints(splitLatLmg, segLatLmg) : 0f;
        return markerSplitInfo;
    }

    /**
     * Markers come out grouped as start, standard, then finish splits, skipping any whose hide
     * flag is true; splits of other types never appear.
     */
    @Override
    public List<MarkerSplitInfo> getMarkersSplitInfo() {
        List<MarkerSplitInfo> markerSplitInfoList = new LinkedList<>();

        List<Split> splitsFiltered = getSplitsByType("start");
        for (Split split : splitsFiltered) {
            if (!Boolean.TRUE.equals(split.getHideInMap())) {
                markerSplitInfoList.add(convertToMarkerSplitInfo(split));
            }
        }

        splitsFiltered = getSplitsByType("standard");
        for (Split split : splitsFiltered) {
            if (!Boolean.TRUE.equals(split.getHideInMap())) {
                markerSplitInfoList.add(convertToMarkerSplitInfo(split));
            }
        }


        splitsFiltered = getSplitsByType("finish");
        for (Split split : splitsFiltered) {
            if (!Boolean.TRUE.equals(split.getHideInMap())) {
                markerSplitInfoList.add(convertToMarkerSplitInfo(split));
            }
        }

        return markerSplitInfoList;
    }

    private MapRouteInfo convertToMapRouteInfo(MapDetail currentMap) {
        MapRouteInfo routeInfo = new MapRouteInfo();
        routeInfo.points = MapUtils.convertArrayPointsToLatLng(currentMap.getPoints());
        routeInfo.color = currentMap.getColor();
        return routeInfo;
    }

    /**
     * Empty when the selection is invalid. With a maps list, every map flagged main adds a line,
     * so several can be returned; without one, the fallback detail built during setRace is used.
     */
    @Override
    public List<MapRouteInfo> getRaceMapRoute() {
        List<MapRouteInfo> mapRouteInfoList = new LinkedList<>();
        if (validSelection()) {
            if (race.getDataRace().getEvents().get(this.event).getMaps() != null
                    && race.getDataRace().getEvents().get(this.event).getMaps().size() > 0) {
                List<MapDetail> maps = race.getDataRace().getEvents().get(this.event).getMaps();
                for (MapDetail mapDetail : maps) {
                    if (Boolean.TRUE.equals(mapDetail.getMain())) {
                        mapRouteInfoList.add(convertToMapRouteInfo(mapDetail));
                    }
                }
            } else {
                mapRouteInfoList.add(convertToMapRouteInfo(mapDetail));
            }
        }
        return mapRouteInfoList;
    }

    @Override
    public LatLng getPositionFromDistance(double distance) {
        return getLocationInMapByDistance(distance);
    }

    /**
     * Linear interpolation on latitude and longitude by the fraction per, where 0 gives the first
     * point and 1 the second; per 0.25 from latitude 10 to 14 gives 11.
     */
    private LatLng getSegmentMidPoint(Double lat1, Double lng1, Double lat2, Double lng2, double per) {
        double newLat = lat1 + (lat2 - lat1) * per;
        double newLng = lng1 + (lng2 - lng1) * per;
        return new LatLng(newLat, newLng);
    }

    /**
     * Finds the section whose half-open range from start to end holds the distance, and
     * interpolates inside it; with sections 0 to 100 and 100 to 150, distance 125 gives per 0.5 on
     * the second. A distance outside every range, such as a negative one or 150 and beyond,
     * returns the last section's start point. No sections gives null. A zero-length section can
     * never match, so the division never has a zero denominator.
     */
    private LatLng getLocationInMapByDistance(double distance) {
        synchronized (sections) {
            if (sections.size() > 0) {
                for (Section section : sections) {
                    if (distance < section.getEndDistance() && distance >= section.getDistance()) {
                        double per = (distance - section.getDistance()) / (section.getEndDistance() - section.getDistance());
                        return getSegmentMidPoint(
                                section.getStartPointLatLng().latitude,
                                section.getStartPointLatLng().longitude,
                                section.getEndPointLatLng().latitude,
                                section.getEndPointLatLng().longitude,
                                per);
                    }
                }
                return new LatLng(
                        sections.get(sections.size() - 1).getStartPointLatLng().latitude,
                        sections.get(sections.size() - 1).getStartPointLatLng().longitude);
            }
        }
        return null;
    }

    /**
     * Subscribes only when the selection is valid and the event shows GPS markers, passing this
     * service as the listener; otherwise the call does nothing.
     */
    @Override
    public void followMarker(String uid) {
        if (validSelection() && race.getDataRace().getEvents().get(event).getShowMarkerGPS()) {
            athleteLocationHandler.subscribeAthlete(uid, this);
        }
    }

    @Override
    public void unfollowMarker(String uid) {
        if (validSelection() && race.getDataRace().getEvents().get(event).getShowMarkerGPS()) {
            athleteLocationHandler.unsubscribeAthlete(uid, this);
        }
    }

    /**
     * Delegates directly without checking the selection; the two strings reach the handler in the
     * order received.
     */
    @Override
    public void getCurrentDistanceOfAthleteFollowed(String apikey, String slug, DefaultCallback<Double> defaultCallback) {
        athleteLocationHandler.obtainCalculatedDistance(apikey, slug, defaultCallback);
    }

    /**
     * Adding the same subscriber twice, as judged by equals, keeps one entry.
     */
    @Override
    public void subscribeMarkerChanges(SubscriptionMarkerChanges subscription) {
        synchronized (subscriptionsMarkerChanges) {
            if (!subscriptionsMarkerChanges.contains(subscription)) {
                subscriptionsMarkerChanges.add(subscription);
            }
        }
    }

    @Override
    public void unSubscribeMarkerChanges(SubscriptionMarkerChanges subscription) {
        synchronized (subscriptionsMarkerChanges) {
            subscriptionsMarkerChanges.remove(subscription);
        }
    }

    /**
     * Walks by index so a subscriber that throws can be removed in place. Stepping the index back
     * keeps the next subscriber, now shifted into that slot, from being skipped. The lock is held
     * while subscribers run.
     */
    @Override
    public void onUpdate(String id) {
        synchronized (subscriptionsMarkerChanges) {
            for (int i = 0; i < subscriptionsMarkerChanges.size(); ++i) {
                SubscriptionMarkerChanges subscription = subscriptionsMarkerChanges.get(i);
                try {
                    subscription.onMarkerChanged(id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Drop subscribers that fail
                    subscriptionsMarkerChanges.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        athleteLocationHandler = null;
        super.finalize();
    }

    @Override
    public int getSectionsCount() {
        return sections.size();
    }

    /**
     * Returns null for an index outside 0 to count minus one instead of throwing.
     */
    @Override
    public Section getSection(int num) {
        if (num >= 0 && num < sections.size()) {
            return sections.get(num);
        } else {
            return null;
        }
    }
}
