/*
 * Sorts race events into open and finished lists by asking the race service for each event's
 * status, and keeps only events with a nonzero distance; clicks open the event detail or a
 * countdown.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorRace extends ViewControllerEventSelector {

    public ViewControllerEventSelectorRace(Context context) {
        super(context);
    }
    
    @Override
    protected boolean isTraining() { 
        return false; 
    }

    /**
     * True only when the distance is set and is not zero; events that fail this are left out of
     * both lists, whatever their status.
     */
    private boolean isGood(CVEvent event) {
        return event.getDistanceInMeters() !=null && event.getDistanceInMeters().floatValue() != 0f;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){

    }

    /**
     * Requests run one at a time: the next index is asked for only inside the callback, so both
     * lists keep the event order and populateEventsAux runs once, after the last reply or at once
     * for an empty list.
     */
    @Override
    protected void populateEvents(List<CVEvent> events, int i, List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        if (i < events.size()) {
            raceService.getRaceEventStatus(events.get(i), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus status, String copernicoErrorId, int copernicoErrorStatusCode) {
                    // A failed call, a null status or a bad distance drops this event, but the
                    // chain still moves on.
                    if (success && status != null && isGood(events.get(i))) {
                        switch (status) {
                            case NOT_STARTED:
                            case STARTED: {
                                eventsAvailable.add(events.get(i));
                                break;
                            }
                            case FINISHED: {
                                eventsClosed.add(events.get(i));
                                break;
                            }
                        }
                    }
                    populateEvents(events, i + 1, eventsAvailable, eventsClosed);
                }
            });
        }
        else {
            populateEventsAux(eventsAvailable, eventsClosed);
        }
    }

    @Override
    public void onItemClicked(CVEvent element) {
        // Finished and started events both open the detail; only events not yet started show the
        // countdown.
        if(element.isFinished())
            viewListener.openEventDetail(element);
        else if(element.isStarted())
            viewListener.openEventDetail(element);
        else
            viewListener.openCountDown(element);
    }
}
