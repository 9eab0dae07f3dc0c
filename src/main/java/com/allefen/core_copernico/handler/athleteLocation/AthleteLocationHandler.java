/*
 * Base handler that keeps one update listener per athlete and race, and estimates how far an
 * athlete has run by extrapolating from the last timed distance. configure sets the race and event
 * index that keys, requests and flag lookups read, so it must be called before subscribing or
 * requesting distances. obtainCalculatedDistance loads the athlete, narrows its data to the
 * requested event, and returns the leader-based estimate when predictive markers are on. Speed
 * comes from getSpeedBasedOnSplits, which subclasses override.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AthleteLocationHandler implements IAthleteLocationHandler {

    /**
     * Keyed by composeKey, so each athlete-race pair holds a single listener and a second
     * subscribe replaces the first.
     */
    protected Map<String, AthleteLocationListener> athleteListeners;
    protected Race race;
    protected OnSectionListener onSectionListener;
    protected AthleteLocationService athleteLocationService;
    protected AthleteService athleteService;
    /**
     * Index of the configured event within the race's event list.
     */
    protected int event;
    protected String eventName;

    public AthleteLocationHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        this.athleteLocationService = athleteLocationService;
        this.athleteService = athleteService;
        this.athleteListeners = new HashMap<>();
    }

    /**
     * Example: athlete a7 in race r2 gives a7.r2.
     */
    protected String composeKey(String athleteId) {
        return athleteId + "." + race.getDataRace().getId();
    }

    /**
     * Splits at the first dot into athlete id and race id, reversing composeKey.
     */
    protected String[] decomposeKey(String athId) {
        int dotIndex = athId.indexOf(".");
        String athleteId = athId.substring(0, dotIndex);
        String raceId = athId.substring(dotIndex + 1);

        return new String[]{athleteId, raceId};
    }

    @Override
    public void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        this.athleteListeners.put(composeKey(athleteId), athleteLocationListener);
    }

    @Override
    public void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        // Removes by key alone; the listener argument is not compared.
        this.athleteListeners.remove(composeKey(athleteId));
    }

    protected void obtainCalculatedDistanceFromLeader(Athlete athlete, Double d, DefaultCallback<Double> callback) {
        // A non-null distance, such as a subclass's GPS value, is always kept. Null is replaced
        // only when predictive markers are on; otherwise null reaches the callback.
        if (race.getDataRace().getEvents().get(event).getShowMarkerPredictive() && d == null) { 
            d = getDistanceAthleteFromLeader(athlete.getData());
        }
        callback.onSuccess(d);
    }
    
    @Override
    public void obtainCalculatedDistance(final String athleteId, final String event, final DefaultCallback<Double> callback) {

        athleteService.getAthlete(this.race.getDataRace().getId(), athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete entity) {
                if (entity != null && entity.getData() != null) {
                    entity.getData().flattenEvent(event);

                    obtainCalculatedDistanceFromLeader(entity, null, callback);
                } else {
                    // Missing athlete data is reported as a failure with a null message and code
                    // 0.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    @Override
    public void setOnSectionListener(OnSectionListener onSectionListener) {
        this.onSectionListener = onSectionListener;
    }

    @Override
    public void configure(Race race, int event) {
        this.race = race;
        this.event = event;
        try {
            // A bad index or missing race data leaves eventName null.
            eventName = race.getDataRace().getEvents().get(event).getName();
        } catch (Exception e) {
            eventName = null;
        }
    }

    @Override
    public double getSpeedBasedOnSplits(DataAthlete athlete, String currentSplit) {
        // Athletes not running get speed 0, so their estimate stays at the last timed distance.
        if ("running".equals(athlete.getStatus())) {
            // A split pace is inverted into a speed; for example, pace 0.25 gives 4. A missing or
            // zero pace falls back to the leader average, then to a fixed constant when that
            // average is 0.
            if (athlete.getPredictive() == null || currentSplit == null || !athlete.getPredictive().containsKey(currentSplit) || athlete.getPredictive().get(currentSplit) == null || athlete.getPredictive().get(currentSplit) == 0) {
                if (athlete.getLeader().getAverage() != 0)
                    return 1 / athlete.getLeader().getAverage();
                else
                    return 3.7037036418914795;
            } else {
                return 1 / athlete.getPredictive().get(currentSplit);
            }
        } else {
            return 0;
        }
    }

    protected double calculatedDistance(DataAthlete athlete, long nowInMillis) {
        return calculatedDistanceSimple(athlete, nowInMillis);
    }

    protected double calculatedDistanceSimple(DataAthlete athlete, long nowInMillis) {
        // Returns 0 when the raw time is missing or any step throws. Passing a null split makes
        // getSpeedBasedOnSplits use its fallback speed.
        if (athlete != null && athlete.getLeader() != null && athlete.getLeader().getRawTime() != null) {
            try {
                return calculateDistance(athlete.getDistance(), athlete.getLeader().getRawTime(), nowInMillis, getSpeedBasedOnSplits(athlete, null));
            } catch (Exception e) {
                Log.e(AthleteLocationHandler.class.toString(), "error calculating athletes distance");
            }
        }
        return 0;
    }

    private Double getDistanceAthleteFromLeader(DataAthlete athlete) {
        double calculateDistance = calculatedDistanceSimple(athlete, new Date().getTime());
        Log.d(getClass().toString(), "Athelte: " + athlete.getName() + " = " + calculateDistance);
        return calculateDistance;
    }

    protected void notifyListeners(String athleteId) {
        //call listener
        String athKey = composeKey(athleteId);
        AthleteLocationListener athleteLocationListener = athleteListeners.get(athKey);
        if (athleteLocationListener != null) {
            athleteLocationListener.onUpdate(athleteId);
        }
    }

    protected double calculateDistance(double distance, long athTime, long nowInMillis, double speed) {
        // Elapsed ms are turned into seconds before multiplying. Example: distance 1000, 30000 ms
        // elapsed and speed 3 give 1090.
        return distance + ((nowInMillis - athTime) / 1000D) * speed;
    }
}
