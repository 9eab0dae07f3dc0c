/*
 * Lists training events for selection. Before loading, it asks the service whether to show
 * training info, and then either shows a modal or runs the base init. An event is kept only when
 * its training status is not started or started, and every click opens the event detail.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorTraining extends ViewControllerEventSelector {

    /**
     * Set before the async check, so any later init call skips both the check and the base init;
     * it is saved and restored with the instance state.
     */
    private boolean skipAsk = false;

    public ViewControllerEventSelectorTraining(Context context) {
        super(context);
    }
    
    @Override
    protected boolean isTraining() { 
        return true; 
    }

    @Override
    public void init(){
        if (!skipAsk) {
            skipAsk = true;

            virtualRacesService.shouldShowTrainingInfo(raceId, new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean success, Boolean element, String err, int errCode) {
                    // When the modal is shown, the base init is not run here; it waits for
                    // dismissTrainingsModal.
                    if(success && Boolean.TRUE.equals(element))
                        viewListener.showModalTrainings();
                    else
                        ViewControllerEventSelectorTraining.super.init();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        outState.putBoolean("skipAsk", skipAsk);
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle commons) {
        super.onRestoreInstanceState(context, commons);

        skipAsk = commons.getBoolean("skipAsk");
    }

    /**
     * Records the opt-out if one was asked for, then runs the base init that the modal held back.
     */
    public void dismissTrainingsModal(boolean dontShowAgain) {
        if(dontShowAgain) {
            virtualRacesService.doNotShowTrainingInfo(raceId);
        }

        super.init();
    }

    @Override
    protected boolean hasEventFixed() {
        return false;
    }

    /**
     * Uses the same one-at-a-time chain as the race selector, but with training status; no case
     * adds to eventsClosed, so it reaches populateEventsAux as it came in.
     */
    protected void populateEvents(List<CVEvent> events, int i, List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        if (i < events.size()) {
            raceService.getRaceEventTrainingStatus(events.get(i), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus status, String copernicoErrorId, int copernicoErrorStatusCode) {
                    // A failed call, a null status or any other status skips the event without
                    // stopping the chain.
                    if (success && status != null) {
                        switch (status) {
                            case NOT_STARTED:
                            case STARTED: {
                                eventsAvailable.add(events.get(i));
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
        viewListener.openEventDetail(element);
    }
}
