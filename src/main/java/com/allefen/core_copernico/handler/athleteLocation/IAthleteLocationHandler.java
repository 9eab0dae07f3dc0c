/*
 * Contract for handlers that track athlete positions for one configured race event. It also
 * defines the callbacks they use to read course sections and to tell subscribers that an athlete
 * changed.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Section;

public interface IAthleteLocationHandler {
    void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener);
    void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener);
    void obtainCalculatedDistance(final String athleteId, final String event, final DefaultCallback<Double> callback);
    void setOnSectionListener(OnSectionListener onSectionListener);
    void configure(Race race, int event);
    double getSpeedBasedOnSplits(DataAthlete athlete, String currentSplit);
    
    /**
     * Supplies course sections by index from 0 to getSectionsCount minus 1; the GPS handler snaps
     * fixes onto them.
     */
    interface OnSectionListener{
        int getSectionsCount();
        Section getSection(int pos);
    }

    /**
     * Receives the id of an athlete whose location data was just refreshed.
     */
    interface AthleteLocationListener {
        void onUpdate(String athleteId);
    }
}
