/*
 * Adds periodic GPS polling to predictive athlete location handling. Subscribing starts or reuses
 * a daemon timer that runs every two minutes. On each tick it loads, for every subscribed athlete
 * and race key, the athlete record and then its latest shared location. A new location is
 * projected onto the race sections to get a distance along the course, and an average speed is
 * derived from the previous fix; the result is patched back and listeners are notified. The timer
 * is shared state that is dropped when stale, when the app is in the background on a tick, or when
 * no listeners remain.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Section;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.AppUtils;
import com.allefen.core_copernico.util.DistanceUtils;
import com.allefen.core_copernico.util.LocationUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AthleteLocationGPSHandler extends AthleteLocationPredAccurateHandler {

    /**
     * 120000 ms. It is both the polling period and the silence after which ensureTimer treats the
     * timer as dead.
     */
    private static final int SHARING_PULLING_TIME = 1000 * 60 * 2;
    /**
     * 1800000 ms. A location whose timestamp is older than now minus this is ignored.
     */
    private static final int VALID_GPS_LIFESPAN = 1000 * 60 * 30;
    private Timer timer;
    /**
     * Written by the timer thread at the start of each tick and read by ensureTimer to detect a
     * timer that has stopped ticking.
     */
    private long lastTimerTick = 0;

    public AthleteLocationGPSHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    @Override
    public void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        super.subscribeAthlete(athleteId, athleteLocationListener);
        // A newly created timer has a first-tick delay of 0, so it already covers the athlete just
        // added.
        boolean newTimerStarted = ensureTimer();
        // a newly started timer fetches right away on its first tick
        if (!newTimerStarted) {
            // The timer is already running, so fetch now; otherwise the new subscriber would wait
            // up to two minutes for its first location.
            String race = this.race.getDataRace().getId();
            fetchLocation(athleteId, race);
        }
    }

    @Override
    public void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        super.unsubscribeAthlete(athleteId, athleteLocationListener);
        // The timer is only cancelled once the last listener has gone.
        ifNotUsedCancelTimer();
    }

    private boolean ensureTimer() {
        // A timer silent for longer than a period is replaced. For example, a last tick at t and a
        // call at t+150000 exceeds 120000, so it is cancelled and rebuilt below.
        if (timer != null && (System.currentTimeMillis() - lastTimerTick) > SHARING_PULLING_TIME){
            timer.purge();
            timer.cancel();
            timer = null;
        }
        boolean newTimerStarted = false;
        if (timer == null) {
            newTimerStarted = true;
            timer = new Timer("AthleteLocationGPSHandler::Timer", true);
            // Fixed-rate schedule with no initial delay and a period of SHARING_PULLING_TIME.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    lastTimerTick = System.currentTimeMillis();
                    try {
                        // Any exception while iterating keys or starting fetches is swallowed, so
                        // the tick still reaches the background check below.
                        for (String s : athleteListeners.keySet()) {
                            String[] split = decomposeKey(s);
                            fetchLocation(split[0], split[1]);
                        }
                    }catch (Exception e){
                    }

                    // Cancels the timer from inside its own task when the app is backgrounded.
                    // Polling then stops until a later subscribeAthlete makes ensureTimer build a
                    // new timer.
                    if(AppUtils.isAppIsInBackground(DefaultServiceFactory.context) && timer != null) {
                        timer.purge();
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 0, SHARING_PULLING_TIME);
        }
        return newTimerStarted;
    }

    private void ifNotUsedCancelTimer() {
        // Runs only when the listener map is empty.
        if (athleteListeners.size() == 0) {
            try {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The field is cleared even if cancel threw, so the next ensureTimer creates a fresh
            // timer.
            timer = null;
        }

    }

    /**
     * Reads the current event's predictive-marker flag. Any exception, such as a missing race or
     * event or a null flag on unboxing, yields false.
     */
    private boolean hasPred(){
        try {
            return this.race.getDataRace().getEvents().get(this.event).getShowMarkerPredictive();
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Same pattern for the location-sharing flag, which gates fetchLocation.
     */
    private boolean hasGPS(){
        try {
            return this.race.getDataRace().getEvents().get(this.event).getAthleteSharingLocation();
        }catch(Exception e){
            return false;
        }
    }

    /**
     * For example, at 10:00 any timestamp before 9:30 counts as obsolete.
     */
    private boolean isObsoleteLocation(Location location) {
        return location.getTimestamp() < (new Date().getTime() - VALID_GPS_LIFESPAN);
    }

    /**
     * True when the leader's raw time is greater than the location timestamp.
     */
    private boolean isAndOldLocation(DataAthlete athlete, Location location){
        return athlete.getLeader().getRawTime() > location.getTimestamp();
    }

    private boolean hasValidRawTime(DataAthlete athlete){
        return hasPred() && athlete.getLeader() != null && athlete.getLeader().getRawTime() != null;
    }

    /**
     * Returns coordinates only when athlete, location and timestamp are present and the fix is not
     * obsolete. It also rejects a fix older than the leader's raw time, but only when predictive
     * markers are on and a raw time exists. Every other case returns null.
     */
    private LatLng getValidDataAthleteLocation(DataAthlete athlete, Location location) {
        if (athlete != null && location != null && location.getTimestamp() != null) {
            if(hasValidRawTime(athlete) && isAndOldLocation(athlete, location)){
                return null;
            }else if (isObsoleteLocation(location)) {
                return null;
            } else {
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        } else {
            return null;
        }
    }

    /**
     * Skipped when the location already has a distance. Among sections whose distance is at least
     * the athlete's covered distance, it picks the one whose closest point is nearest the fix.
     * Example: athlete at 4000 m, candidate sections at 5000 and 10000, and the fix nearest a
     * point 200 m past the 10000 section start, giving 10200.
     */
    private void calculateGeoDistance(DataAthlete athlete, Location location) {
        LatLng athleteLatLng = getValidDataAthleteLocation(athlete, location);
        if (athleteLatLng != null && location.getCalculatedDistance() == null) {

            Double result = null;

            double athleteRunnedDistance = athlete.getDistance();
            // With no section listener, or no qualifying section, result stays null and nothing is
            // stored or patched.
            if (onSectionListener != null) {
                Float shortestDistance = null;
                int sectionsCount = onSectionListener.getSectionsCount();
                for (int i = 0; i < sectionsCount; i++) {
                    Section section = onSectionListener.getSection(i);
                    if (section != null && section.getDistance() >= athleteRunnedDistance) {
                        LatLng closestPosition = section.getClosestPosition(athleteLatLng);
                        float distanceToClosestPosition = LocationUtil.getDistanceBetweenPoints(athleteLatLng, closestPosition);
                        if (shortestDistance == null || distanceToClosestPosition < shortestDistance) {
                            shortestDistance = distanceToClosestPosition;
                            result = (double) section.getDistance() + LocationUtil.getDistanceBetweenPoints(section.getStartPointLatLng(), closestPosition);
                        }
                    }
                }
            }

            if (result != null) {
                location.setCalculatedDistance(result);
                // Persists the computed distance on the location service.
                athleteLocationService.patchLocation(athlete.getId(), race.getDataRace().getId(), location);
            }
        }
    }

    /**
     * Computes the course distance if missing, then extrapolates it from the fix time to now with
     * the stored average, using the parent's calculateDistance.
     */
    private Double getDistanceAthleteFromGeo(DataAthlete athlete, Location location) {
        Double result = null;
        LatLng athleteLatLng = getValidDataAthleteLocation(athlete, location);
        if (athleteLatLng != null) {
            if (location.getCalculatedDistance() == null) {
                calculateGeoDistance(athlete, location);
            }
            result = location.getCalculatedDistance();
            if (result != null)
                result = calculateDistance(result, location.getTimestamp(), new Date().getTime(), location.getCalculatedAverage());
        }
        return result;
    }

    @Override
    public void obtainCalculatedDistance(final String athleteId, final String eventName, final DefaultCallback<Double> callback) {
        // Wraps the parent's distance. When the event shows GPS markers, it is replaced by a
        // leader-based value fed with the GPS distance.
        super.obtainCalculatedDistance(athleteId, eventName, new DefaultCallback<Double>() {
            @Override
            public void onSuccess(final Double entity) {
                if (race.getDataRace().getEvents().get(event).getShowMarkerGPS()) {
                    athleteLocationService.getLocation(athleteId, race.getDataRace().getId(), new AthleteLocationUpdateListener() {
                        @Override
                        public void onSuccess(Location newestLocation, Location oldLocation) {

                            // An unchanged timestamp means the same fix, so the previously
                            // computed distance and average are reused instead of recomputed.
                            if(oldLocation != null && newestLocation != null && oldLocation.getTimestamp().equals(newestLocation.getTimestamp())){
                                newestLocation.setCalculatedDistance(oldLocation.getCalculatedDistance());
                                newestLocation.setCalculatedAverage(oldLocation.getCalculatedAverage());
                            }

                            athleteService.getAthlete(race.getDataRace().getId(), athleteId, new DefaultCallback<Athlete>() {
                                @Override
                                public void onSuccess(Athlete entity) {
                                    if (entity != null && entity.getData() != null) {
                                        entity.getData().flattenEvent(eventName);
                                        Double distanceGps = getDistanceAthleteFromGeo(entity.getData(), newestLocation);
                                        obtainCalculatedDistanceFromLeader(entity, distanceGps, callback);
                                    } else {
                                        // Missing athlete data takes the failure path, which
                                        // returns the parent's distance.
                                        onFailure(null, 0);
                                    }
                                }

                                @Override
                                public void onFailure(String message, int code) {
                                    // Any inner failure falls back to the parent's value rather
                                    // than failing the caller.
                                    callback.onSuccess(entity);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            callback.onSuccess(entity);
                        }
                    });
                } else {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    /**
     * Compares the newest location with the previous one, recomputes distance and average when the
     * fix changed, and then patches and notifies.
     */
    private void fetchGPSLocation(final String athleteId, final String race, Athlete athlete) {
        athleteLocationService.getLocation(athleteId, race, new AthleteLocationUpdateListener() {
            @Override
            public void onSuccess(Location location, Location oldLocation) {

                //Pillo los valores antiguos de la localization cogida, ya que el tiempo no ha variado.
                if( location != null && oldLocation != null
                        && location.getTimestamp() != null && location.getTimestamp().equals(oldLocation.getTimestamp()) ) {
                    location.setCalculatedAverage(oldLocation.getCalculatedAverage());
                    location.setCalculatedDistance(oldLocation.getCalculatedDistance());
                }

                if (location != null && location.getTimestamp() != null) {

                    // Recomputes only when there is no distance, no previous location, or a new
                    // timestamp. An unchanged fix with a reused distance causes no patch and no
                    // notification.
                    if ( location.getCalculatedDistance() == null || oldLocation == null
                            || !location.getTimestamp().equals(oldLocation.getTimestamp()) ) {
                        Double oldLocationDistance = oldLocation == null ? null : oldLocation.getCalculatedDistance();
                        Long oldTimeStamp = oldLocation == null ? null : oldLocation.getTimestamp();

                        //APLY GPS
                        calculateGeoDistance(athlete.getData(), location);

                        // The average needs both distances. For example, 300 m covered in 60000 ms
                        // gives DistanceUtils.calculateAverage(60000, 300).
                        if (oldLocationDistance != null && location.getCalculatedDistance() != null) {
                            location.setCalculatedAverage(
                                    DistanceUtils.calculateAverage(
                                            location.getTimestamp() - oldTimeStamp,
                                            location.getCalculatedDistance() - oldLocationDistance));
                        }

                        // Patched even when no course distance could be derived.
                        athleteLocationService.patchLocation(athlete.getData().getId(), race, location);

                        notifyListeners(athleteId);

                    }
                }
            }

            // Failures are ignored; the next tick retries.
            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    /**
     * Loads the athlete first and fetches GPS only when the event shares locations. The event is
     * flattened with the handler's eventName before the distance is computed.
     */
    private void fetchLocation(final String athleteId, final String race) {
        athleteService.getAthlete(race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete entity) {
                if (hasGPS()) {
                    if (entity != null && entity.getData() != null) {
                        entity.getData().flattenEvent(AthleteLocationGPSHandler.this.eventName);
                        fetchGPSLocation(athleteId, race, entity);
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    /**
     * Stops the timer if the handler is finalized while it is still scheduled.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        timer = null;
        super.finalize();
    }

}
