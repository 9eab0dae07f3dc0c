/*
 * Variant of the base handler that takes an athlete's speed from the predictive pace recorded for
 * the last split they were seen at. It falls back to the base rules when that pace is missing or
 * zero.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

import java.util.Set;

public class AthleteLocationPredictiveHandler extends AthleteLocationHandler {

    public AthleteLocationPredictiveHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    /**
     * Returns the predictive value stored under lastSplit. Returns null when the athlete, map or
     * split is missing, or the key is absent.
     */
    protected Float getAverage(DataAthlete athlete, String lastSplit) {
        if (athlete != null
                && athlete.getPredictive() != null
                && lastSplit != null) {
            Set<String> strings = athlete.getPredictive().keySet();
            for (String st : strings) {
                if (lastSplit.equals(st)) {
                    return athlete.getPredictive().get(st);
                }
            }
        }
        return null;
    }
    
    @Override
    public double getSpeedBasedOnSplits(DataAthlete athlete, String s) {
        if ("running".equals(athlete.getStatus())) {
            // The split argument is not used for the lookup; the athlete's last seen split is used
            // instead, and s only reaches the fallback. Example: pace 0.2 gives 5.
            Float average = getAverage(athlete, athlete.getLast_split_seen());

            if (average == null || average.equals(0f)) {
                return super.getSpeedBasedOnSplits(athlete, s);
            } else {
                return 1.0 / average;
            }

        } else {
            return 0;
        }
    }

    
}
