package com.allefen.view_live.models;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;

/**
 * Once we already know what is the "current event" we are looking at the athlete, then display
 * information on him for that event
 */
public class DataAthleteEvent {

    private DataAthlete dataAthlete;
    private String event;


    public DataAthleteEvent(DataAthlete dataAthlete, String event){
        this.dataAthlete = dataAthlete;
        this.event = event;
    }

    public DataAthlete getDataAthlete() {
        return dataAthlete;
    }

    public void setDataAthlete(DataAthlete dataAthlete) {
        this.dataAthlete = dataAthlete;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Leader getLeader(){
        if(dataAthlete == null){ return null; }

        AthleteEvent eventData = currentEvent(); // Look for the data of the current event
        if(eventData != null){ return eventData.getLeader(); }
        else{ return dataAthlete.getLeader(); } // If there is no data of that event, use the general data
    }

    private AthleteEvent currentEvent(){
        if(dataAthlete.getEvents() != null){ // If it does not exist, it cannot be found
            for(AthleteEvent athleteEvent : dataAthlete.getEvents()){ // Go looking for the current event
                if(StringUtils.isEqual(athleteEvent.getEvent(), event)){
                    return athleteEvent;
                }
            }
        }
        return null; // If not found, it will return null
    }

    public String getStatus(){
        if(dataAthlete == null){ return null; }

        AthleteEvent eventData = currentEvent(); // Look for the data of the current event
        if(eventData != null){ return eventData.getStatus(); }
        else{ return dataAthlete.getStatus(); } // If there is no data of that event, use the general data
    }

    public String getWave(){
        if(dataAthlete == null){ return null; }

        AthleteEvent eventData = currentEvent(); // Look for the data of the current event
        if(eventData != null){ return eventData.getWave(); }
        else{ return dataAthlete.getWave(); } // If there is no data of that event, use the general data
    }
}
