package com.allefen.core_virtual.service.synchronize;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class to sync an specific payload
 */
public class CVSyncPayloadWorker {

    private final CVTrackingPayload trackingPayload;
    private final VirtualRacesService virtualRacesService;

    private boolean running = false;
    private DefaultCallback<CVTrackingPayload> callback;
    private String gpx = null;

    private Listeners listeners;

    public void setListeners(Listeners listeners) {
        this.listeners = listeners;
    }

    public interface Listeners {
        void onTrackingPayloadModified(CVTrackingPayload trackingPayload);
    }

    /**
     * Creates a new CVSyncPayloadWorker instance
     *
     * @param trackingPayload     CVTrackingPayload to sync
     * @param virtualRacesService VirtualRacesService with all corresponding service logic
     */
    public CVSyncPayloadWorker(CVTrackingPayload trackingPayload,
                               VirtualRacesService virtualRacesService) {
        this.trackingPayload = trackingPayload;
        this.virtualRacesService = virtualRacesService;
    }


    /**
     * Starts the sync worker
     *
     * @param callback DefaultCallback<CVTrackingPayload> -> Listener for the synced payload
     */
    public void start(DefaultCallback<CVTrackingPayload> callback) {
        this.callback = callback;
        this.running = true;
        preChecks();

    }

    /**
     * Starts the sync worker
     *
     * @param gpx      String -> GPX track to upload
     * @param callback DefaultCallback<CVTrackingPayload> -> Listener for the synced payload
     */
    public void start(String gpx, DefaultCallback<CVTrackingPayload> callback) {
        this.callback = callback;
        this.gpx = gpx;
        this.running = true;
        preChecks();
    }

    /**
     * Checks if CVTrackingPayload should be skipped
     *
     * @return int -> if should be skipped. 0 -> no, 1 -> yes, should be skipped
     * 2 -> none, should skip but with no problem
     */
    private int shouldSkip() {
        if (this.trackingPayload.isProcessed()) {
            return 2;
        }

        // Increase processed times
        this.trackingPayload.setProcessedTimes(this.trackingPayload.getProcessedTimes() + 1);
        this.notifyPayloadModified();
        if (this.trackingPayload.getProcessedTimes() <= 10) {
            // First 10 times always
            return 0;
        } else if (this.trackingPayload.getProcessedTimes() <= 120) {
            // Up to 120 times, once every 10
            return this.trackingPayload.getProcessedTimes() % 10 == 0 ? 0 : 1;
        } else if (this.trackingPayload.getProcessedTimes() <= 1440) {
            // Up to 1440 times, once every 60
            return this.trackingPayload.getProcessedTimes() % 60 == 0 ? 0 : 1;
        } else if (this.trackingPayload.getProcessedTimes() <= 14400) {
            // Up to 14400 times, once every 720
            return this.trackingPayload.getProcessedTimes() % 720 == 0 ? 0 : 1;
        } else {
            // Next times... not again
            return 2;
        }
    }

    /**
     * Pre checks to perform before syncing
     * By default only check if should be skipped.
     */
    protected void preChecks() {
        switch (this.shouldSkip()) {
            case 0:
                // Correct to perform
                calculateEvent();
                break;
            case 1:
                // Skip this trackingPayload
                this.callback.onFailure(null, 0);
                break;
            case 2:
                // Skip, already processed
                this.callback.onSuccess(this.trackingPayload);
                break;
        }
    }

    /**
     * This method is called before an attempt is made to create Athlete
     * It normalizes the birthday and resolves the event index if missing
     */
    protected void calculateEvent() {

        if (trackingPayload.getInscription().getBirthday() != null) {
            trackingPayload.getInscription().setBirthday(
                    trackingPayload.getInscription().getBirthday().replace("/", "-"));
        }

        if (StringUtils.isEmpty(trackingPayload.getEventIndex())) {
            virtualRacesService.calculateEvent(
                    trackingPayload.getAppId(), trackingPayload.getRaceSlug(),
                    trackingPayload.getEvent().getDistanceInMeters().floatValue(),
                    trackingPayload.getEvent().getName(),
                    new com.allefen.core_copernico.model.Inscription(
                            trackingPayload.getInscription()),
                    new Point(),
                    new UnifiedDefaultCallback<CalculatedEventResponse>() {
                        @Override
                        public void onResult(boolean success,
                                             CalculatedEventResponse calculatedEventResponse,
                                             String failResponse, int statusCode) {
                            if (running) {
                                if (success && calculatedEventResponse != null &&
                                        calculatedEventResponse.getData() != null) {
                                    trackingPayload.setEventIndex(calculatedEventResponse.getData());
                                } else {
                                    // Something went wrong! Use the name
                                    trackingPayload.setEventIndex(trackingPayload.getEvent().getName());
                                }
                                notifyPayloadModified();
                                createAthlete();
                            }
                        }
                    }
            );
        } else {
            createAthlete();
        }
    }

    private void notifyPayloadModified() {
        if (this.listeners != null) {
            listeners.onTrackingPayloadModified(this.trackingPayload);
        }
    }

    /**
     * This method is called before an attempt is made to start the tracks
     * It creates the Athlete if it doesn't exist yet
     */
    protected void createAthlete() {
        final com.allefen.core_copernico.model.Inscription inscription =
                new com.allefen.core_copernico.model.Inscription(
                        trackingPayload.getInscription());

        if (trackingPayload.isTraining()) {
            startAthlete(inscription);
        } else if (StringUtils.isEmpty(trackingPayload.getAthleteId())) {
            virtualRacesService.createAthlete(
                    trackingPayload.getAppId(), trackingPayload.getRaceId(),
                    trackingPayload.getRaceSlug(), trackingPayload.getEventIndex(),
                    inscription, new UnifiedDefaultCallback<Athlete>() {
                        @Override
                        public void onResult(boolean success, Athlete athlete,
                                             String failResponse, int statusCode) {
                            if (running) {
                                if (success && athlete != null && athlete.getData() != null &&
                                        !StringUtils.isEmpty(athlete.getData().getId())) {
                                    trackingPayload.setAthleteId(athlete.getData().getId());
                                    notifyPayloadModified();
                                    startAthlete(inscription);
                                } else {
                                    // TODO : set error codes
                                    callback.onFailure(null, 0);
                                }
                            }
                        }
                    });
        } else {
            // Skip because already exists
            startAthlete(inscription);
        }
    }

    /**
     * This method is called before an attempt is made to upload the tracks
     * For live tracking it sends the athlete start time first if not sent yet
     */
    protected void startAthlete(final com.allefen.core_copernico.model.Inscription inscription) {

        if (trackingPayload.isTraining()) {
            uploadGPX(inscription);
        } else if (!trackingPayload.isLiveTracking()) {
            // No live tracking, upload directly
            uploadGPX(inscription);
        } else {
            if (trackingPayload.isAthleteStartTimeSent()) {
                // Skip start time
                uploadGPX(inscription);
            } else {
                // Do the startAthlete call, and immediately after the uploadGPX call
                if (trackingPayload.getAthleteStartTime() == null) {
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    trackingPayload.setAthleteStartTime(String.valueOf(calendar.getTimeInMillis()));
                }
                virtualRacesService.setAthleteStart(
                        trackingPayload.getAppId(), trackingPayload.getRaceSlug(),
                        trackingPayload.getEventIndex(), trackingPayload.getAthleteId(),
                        Long.parseLong(trackingPayload.getAthleteStartTime()),
                        new DefaultCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (running) {
                                    trackingPayload.setAthleteStartTimeSent(true);
                                    notifyPayloadModified();
                                    uploadGPX(inscription);
                                }
                            }

                            @Override
                            public void onFailure(String errorDescription, int errorCode) {
                                if (running) {
                                    callback.onFailure(null, 1);
                                }
                            }
                        });
            }
        }
    }

    /**
     * This method is called at the end when we can manage the process completed
     */
    protected void uploadGPX(com.allefen.core_copernico.model.Inscription inscription) {
        if (gpx == null) {
            callback.onSuccess(trackingPayload);
        } else if (trackingPayload.isTraining()) {
            virtualRacesService.uploadTraining(trackingPayload.getAppId(),
                    trackingPayload.getRaceSlug(), trackingPayload.getEventIndex(), inscription, gpx,
                    new UnifiedDefaultCallback<UploadTrainingResponse>() {
                        @Override
                        public void onResult(boolean success, UploadTrainingResponse result,
                                             String errorDescription, int statusCode) {
                            if (success) {
                                callback.onSuccess(trackingPayload);
                            } else {
                                callback.onFailure(null, 0);
                            }
                        }
                    });
        } else {
            // Map the athlete finish status to the upload status
            UploadRaceStatus status = UploadRaceStatus.OK;
            if (trackingPayload.getAthleteFinishStatus() != null) {
                switch (trackingPayload.getAthleteFinishStatus()) {
                    case 2:
                        status = UploadRaceStatus.OK;
                        break;
                    case 0:
                    case 1:
                        status = UploadRaceStatus.RETIRED;
                        break;
                    case 3:
                        status = UploadRaceStatus.QUARANTINE;
                        break;
                }
            }
            virtualRacesService.uploadRace(trackingPayload.getAppId(),
                    trackingPayload.getRaceSlug(), trackingPayload.getEventIndex(),
                    trackingPayload.getAthleteId(), gpx, status,
                    new UnifiedDefaultCallback<UploadRaceResponse>() {
                        @Override
                        public void onResult(boolean success, UploadRaceResponse result,
                                             String errorDescription, int statusCode) {
                            if (success) {
                                callback.onSuccess(trackingPayload);
                            } else {
                                callback.onFailure(null, 0);
                            }
                        }
                    });
        }
    }

    /**
     * Stops the current sync attempt
     */
    public void stop() {
        this.running = false;
    }

    /**
     * Returns the payload for this sync worker
     *
     * @return CVTrackingPayload
     */
    public CVTrackingPayload getTrackingPayload() {
        return this.trackingPayload;
    }
}
