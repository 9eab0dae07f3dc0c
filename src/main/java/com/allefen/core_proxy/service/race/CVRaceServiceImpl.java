/*
 * Sends race lookups to an IRaceRepository and derives status values from race and event data.
 * Each lookup passes the stored raceGroup to the repository: as the group for the list, and as the
 * version argument for a single race. updateRaceGroup therefore changes what later calls fetch.
 * The status methods compute a value from CVRace and CVEvent fields and report it through the
 * callback before returning. They use dates for a race, flags for a single event, and counts
 * across all events for the overall status. A nested helper can rewrite an event list in place.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.repository.race.IRaceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class CVRaceServiceImpl implements CVRaceService{

    private final IRaceRepository repository;
    /**
     * Not final: updateRaceGroup replaces it, and each list and race lookup reads it, so a change
     * affects only calls made after it.
     */
    private String raceGroup;

    /**
     * Race id sent to the repository when the caller passes a null or empty id.
     */
    private static final String NO_ID = "_";
    public static final String SPANISH_LANGUAGE_CODE = "es";


    public CVRaceServiceImpl(IRaceRepository repository, String raceGroup) {
        this.repository = repository;
        this.raceGroup = raceGroup;
    }

    @Override
    public void getRacesListByGroup(String languageCode, DefaultCallback<CVRacesResponse> callback) {
        this.repository.getRacesListByGroup(this.raceGroup, languageCode, callback);
    }

    @Override
    public void updateRaceGroup(String raceGroup) {
        this.raceGroup = raceGroup;
    }

    @Override
    public void getRace(String raceId, String languageCode, DefaultCallback<CVAppRaceResponse> callback) {

        if (StringUtils.isEmpty(raceId)) {   //In case, we don't ask for a specific race.
            raceId = NO_ID;
        }

        // A missing language falls back to "es", so the repository always receives a non-empty
        // language code.
        if(StringUtils.isEmpty(languageCode)){
            languageCode = SPANISH_LANGUAGE_CODE;
        }

        // raceGroup fills the repository's version argument, so it keys both the cache and the
        // cloud reads.
        this.repository.getRace(this.raceGroup, raceId, languageCode, callback);
    }

    @Override
    public void invalidateCaches() {
        this.repository.invalidateCaches();
    }

    @Override
    public void getRaceStatus(CVRace cvRace, DefaultCallback<CVRaceStatus> callback) {

        if(cvRace != null) {
            Calendar raceStartCalendarUTC = DateTimeUtils.dateToCalendar(cvRace.getDate(), null);
            Calendar today = Calendar.getInstance();
            // Calendar before and after compare absolute instants, so this zone only matters to
            // code that reads today's individual fields.
            today.setTimeZone(TimeZone.getTimeZone("UTC"));

            CVRaceStatus raceStatus;

            // A start strictly after now is NOT_STARTED; a start equal to now counts as STARTED.
            if(raceStartCalendarUTC.after(today)){
                raceStatus = CVRaceStatus.NOT_STARTED;
            } else {
                raceStatus = CVRaceStatus.STARTED;

                // Without an end date, a started race stays STARTED indefinitely; only an end
                // strictly before now makes it FINISHED.
                if(cvRace.getEnd_date() != null && cvRace.getEnd_date().length() > 0){
                    Calendar raceEndCalendarUTC = DateTimeUtils.dateToCalendar(cvRace.getEnd_date(), null);
                    if(raceEndCalendarUTC.before(today)){
                        raceStatus = CVRaceStatus.FINISHED;
                    }
                }
            }

            callback.onSuccess(raceStatus);
        } else {
            // A null race is reported as a failure with a null first argument and code 0.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceEventStatus(CVEvent cvEvent, DefaultCallback<CVRaceStatus> callback) {
        CVRaceStatus raceStatus = getRaceEventStatus(cvEvent);
        if(raceStatus != null){
            callback.onSuccess(raceStatus);
        } else {
            callback.onFailure(null, 0);
        }
    }

    /**
     * The finished flag is checked first, so an event flagged both finished and started is
     * FINISHED; null is returned only for a null event.
     */
    private CVRaceStatus getRaceEventStatus(CVEvent cvEvent) {
        CVRaceStatus raceStatus = null;

        if(cvEvent != null){
            if(cvEvent.isFinished()) {
                raceStatus = CVRaceStatus.FINISHED;
            } else if(cvEvent.isStarted()) {
                raceStatus = CVRaceStatus.STARTED;
            } else {
                raceStatus = CVRaceStatus.NOT_STARTED;
            }
        }
        return raceStatus;
    }

    private boolean canDoTraining(CVEvent cvEvent) {
        // Training is open only after its start flag and before its finish flag; a null event
        // never qualifies.
        return (cvEvent != null) && cvEvent.isTrainingStarted() && !cvEvent.isTrainingFinished();
    }

    @Override
    public void getRaceEventTrainingStatus(CVEvent cvEvent, DefaultCallback<CVRaceStatus> callback) {

        if(cvEvent != null) {

            // Any event outside the open training window is reported as FINISHED rather than
            // NOT_STARTED, including one whose training has not begun.
            CVRaceStatus trainingStatus = canDoTraining(cvEvent)?CVRaceStatus.STARTED:CVRaceStatus.FINISHED;

            callback.onSuccess(trainingStatus);
        } else {
            callback.onFailure(null, 0);
        }

    }

    @Override
    public void getOverallEventsStatus(CVRace cvRace, DefaultCallback<CVEventsStatus> callback) {

        // Result for a null race, a null event list or an empty list: having no events counts as
        // all finished.
        CVEventsStatus overallStatus = CVEventsStatus.ALL_EVENTS_FINISHED;

        if(cvRace != null &&
                cvRace.getEvents() != null &&
                cvRace.getEvents().size()>0){

            int finished = 0;
            int started = 0;
            int notStarted = 0;
            int withRanking = 0;

            // The chain below may replace this value; it stays ALL_EVENTS_NOT_STARTED when no rule
            // matches. For example, two events not started and one finished, none ranked: 2≠3,
            // started is 0, 1≠3, and withRanking is 0.
            overallStatus = CVEventsStatus.ALL_EVENTS_NOT_STARTED;


            for(int i=0; i<cvRace.getEvents().size(); i++){
                // A null entry yields a null status, and a switch on a null enum throws
                // NullPointerException.
                CVRaceStatus eventStatus = getRaceEventStatus(cvRace.getEvents().get(i));

                switch (eventStatus){
                    case NOT_STARTED:
                        notStarted++;
                        break;
                    case STARTED:
                        started++;
                        break;
                    case FINISHED:
                        finished++;
                        break;
                }
                // Status 5 counts as having rankings
                if (Boolean.TRUE.equals(cvRace.getEvents().get(i).hasRanking()) ||
                        5 == cvRace.getEvents().get(i).getStatus()) {
                    withRanking++;
                }

            }

            // Checks run in this order and the first match wins. For example, [STARTED, FINISHED]
            // gives AT_LEAST_ON_EVENT_STARTED even if one event is ranked. [FINISHED, NOT_STARTED]
            // with a ranked event passes every earlier test and gives
            // AT_LEAST_ON_EVENT_WITH_RANKINGS.
            if(notStarted == cvRace.getEvents().size()){
                overallStatus = CVEventsStatus.ALL_EVENTS_NOT_STARTED;
            } else if(started == cvRace.getEvents().size()){
                overallStatus = CVEventsStatus.ALL_EVENTS_STARTED;
            } else if(started > 0){
                overallStatus = CVEventsStatus.AT_LEAST_ON_EVENT_STARTED;
            } else if(finished == cvRace.getEvents().size()){
                overallStatus = CVEventsStatus.ALL_EVENTS_FINISHED;
            } else if(withRanking > 0){
                overallStatus = CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS;
            }
        }



        // Always reported as success: unlike the single-race and single-event methods, there is no
        // failure path for null input.
        callback.onSuccess(overallStatus);
    }

    @Override
    public void getOverallEventsTrainingStatus(CVRace cvRace, DefaultCallback<CVRaceStatus> callback) {

        // FINISHED is kept for a null race, a null event list, or a race where no event has its
        // training window open.
        CVRaceStatus raceOverallTrainingStatus = CVRaceStatus.FINISHED;

        if(cvRace != null &&
                cvRace.getEvents() != null) {
            boolean thereIsGlobalTrainingStarted = false;
            // Stops at the first event whose training is open; one such event is enough to make
            // the race STARTED. canDoTraining handles null entries.
            for(CVEvent cvEvent:cvRace.getEvents()){
                if(canDoTraining(cvEvent)){
                    thereIsGlobalTrainingStarted = true;
                    break;
                }
            }

            if(thereIsGlobalTrainingStarted){
                raceOverallTrainingStatus = CVRaceStatus.STARTED;
            }

        }

        callback.onSuccess(raceOverallTrainingStatus);
    }

    /**
     * Rewrites an event list in place. A MockFunction picks which events to edit and may shrink
     * the list, and a MockerEvent changes fields on each picked event.
     */
    private static class MockerEvents {

        private interface MockFunction {
            void mock(ArrayList<CVEvent> events, MockerEvent mockerEvent);
        }

        /**
         * Removes index 1 repeatedly until one entry remains, then edits that entry; an empty list
         * is left unchanged.
         */
        private static void mockOnlyOne(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            while (events.size() > 1) {
                events.remove(1);
            }

            if(events.size() > 0){
                mockerEvent.mock(events.get(0));
            }
        }

        private interface MockerEvent{
            void mock(CVEvent cvEvent);
        }

        /**
         * Keeps only the first event with virtual mode 2. If none matches, the list is cleared,
         * mockerEvent receives null, and null is added, so the list ends with a single null entry.
         */
        private static void mockOnlyOneMap(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            CVEvent mapEvent = null;

            for(CVEvent cvEvent:events){
                if(cvEvent.hasVirtualMode(2)){
                    mapEvent = cvEvent;
                    break;
                }
            }

            events.clear();

            mockerEvent.mock(mapEvent);
            events.add(mapEvent);
        }

        /**
         * Same steps as mockOnlyOneMap, but it selects the first event with virtual mode 3.
         */
        private static void mockOnlyFree(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            CVEvent mapEvent = null;

            for(CVEvent cvEvent:events){
                if(cvEvent.hasVirtualMode(3)){
                    mapEvent = cvEvent;
                    break;
                }
            }

            events.clear();

            mockerEvent.mock(mapEvent);
            events.add(mapEvent);
        }

        private static void mockAll(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            for(CVEvent cvEvent:events){
                mockerEvent.mock(cvEvent);
            }
        }

        /**
         * Edits only the first event and leaves the list's size unchanged; an empty list is left
         * as is.
         */
        private static void mockFirst(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            if(events.size()>0){
                mockerEvent.mock(events.get(0));
            }
        }

        private static void mockEventNotStarted(CVEvent cvEvent) {
            cvEvent.setUtc_time(1605944239L); //2020-11-21 07:37:19 UTC
        }

        private static void mockEventFinished(CVEvent cvEvent) {
            cvEvent.setUtc_endtime(1605598401L); //2020-11-17 07:33:21 UTC
        }

        private static void mock(ArrayList<CVEvent> events, MockFunction mockFunction, MockerEvent mockerEvent) {
            mockFunction.mock(events, mockerEvent);
        }

        /**
         * Edits only the first event, setting its UTC start time through mockFirst and
         * mockEventNotStarted; all other events and the list size stay as they were.
         */
        public static void mockEvents(ArrayList<CVEvent> events) {
            mock(events, MockerEvents::mockFirst, MockerEvents::mockEventNotStarted);
        }

    }
}
