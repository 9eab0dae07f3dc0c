/*
 * Estimates how far along the course an athlete is at a given moment, extrapolating split by split
 * with per-split speeds. calculatedDistance starts from the athlete's recorded distance and the
 * leader's raw time and projects forward. Whenever the projection passes the next split's
 * distance, it rebases distance and time at that split and continues with that split's speed.
 * getNextSplit finds the following split by name, then by order plus one, within the current event
 * of the inherited race.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

public class AthleteLocationPredAccurateHandler extends AthleteLocationPredictiveHandler {

    public AthleteLocationPredAccurateHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    @Override
    public double getSpeedBasedOnSplits(DataAthlete athlete, String s) {
        // Only a "running" status yields a nonzero speed here.
        if ("running".equals(athlete.getStatus())) {
            Float average = getAverage(athlete, s);
            // A missing or zero average falls back to the parent's speed, which also avoids
            // dividing by zero below.
            if (average == null || average == 0) {
                return super.getSpeedBasedOnSplits(athlete, s);
            }
            // The average is read as time per unit distance, so 0.25 gives a speed of 4.
            return 1.0 / average;
        } else {
            return 0;
        }
    }

    private Split getNextSplit(String lastSplitSeen) {
        if(lastSplitSeen != null
                && race != null
                && race.hasValidData()
                && race.getDataRace().getEvents() != null
                && race.getDataRace().getEvents().size() > event) {
            Integer order = -1;

            // Splits are matched by name; order stays -1 when no name matches, so no next split is
            // returned.
            for (Split split : race.getDataRace().getEvents().get(event).getSplits()) {
                if (lastSplitSeen.equals(split.getName())) {
                    order = split.getOrder();
                    break;
                }
            }

            if(order != null && order != -1) {
                Integer nextOrder = order + 1;


                for (Split split : race.getDataRace().getEvents().get(event).getSplits()) {
                    if (nextOrder.equals(split.getOrder())) {
                        return split;
                    }
                }
            }
        }
        return null;
    }

    private double getSplitEndDistance(String lastSplitSeen) {
        Split nextSplit = getNextSplit(lastSplitSeen);
        if(nextSplit != null) {
            return nextSplit.getSomeDistance();
        }
        return 0;
    }

    private String getNextSplitName(String lastSplitSeen) {
        Split nextSplit = getNextSplit(lastSplitSeen);
        if(nextSplit != null) {
            return nextSplit.getName();
        }
        return null;
    }

    @Override
    protected double calculatedDistance(DataAthlete athlete, long nowInMillis) {
        if (athlete != null && athlete.getLeader() != null && athlete.getLeader().getRawTime() != null) {
            String lastSplitSeen = athlete.getLast_split_seen();
            double inc = athlete.getDistance();
            long timeInc = athlete.getLeader().getRawTime();

            while (true) {
                double endDistance = getSplitEndDistance(lastSplitSeen);
                double speedBasedOnSplits = getSpeedBasedOnSplits(athlete, lastSplitSeen);
                double calculateDistance = calculateDistance(inc, timeInc, nowInMillis, speedBasedOnSplits);
                if (calculateDistance > endDistance) {
                    if (speedBasedOnSplits != 0) {
                        // Moves the base time to when the split end is reached at this speed: inc
                        // 1000, end 1400 and speed 4 give 100 s, adding 100000 ms. At speed zero
                        // the time is left unchanged.
                        timeInc = (long) (timeInc + ((endDistance-inc) / speedBasedOnSplits) * 1000);
                    }
                    
                    inc = endDistance;

                    lastSplitSeen = getNextSplitName(lastSplitSeen);
                    // Past the final split there is nothing to rebase on, so the last projection
                    // is returned as is.
                    if(lastSplitSeen == null) {
                        return calculateDistance;
                    }
                } else {
                    return calculateDistance;
                }
            }
        } else {
            return 0;
        }
    }
}
