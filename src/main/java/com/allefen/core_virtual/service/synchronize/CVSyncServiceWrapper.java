/*
 * Uploads tracked runs through CVSyncPayloadWorker and keeps each finished run as a pending track
 * in TrackingDataStore until its upload succeeds. syncCurrentPayload handles the run just
 * finished, while syncPendingTracks walks the stored pending tracks one at a time, each upload
 * starting from the previous one's callback. Both paths go through sync, whose success marks the
 * payload processed, saves it and removes its pending track; changes the worker makes midway are
 * written back through save. When there is no network, or the current run's upload fails, a
 * JobScheduler job is scheduled; SyncJobService reruns syncPendingTracks and asks to be retried
 * while tracks remain.
 */
package com.allefen.core_virtual.service.synchronize;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore.PendingTrack;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;

import java.util.Iterator;

/**
 * CVSyncService over CVSyncPayloadWorker: finished runs are kept as pending tracks in the TrackingDataStore
 * until their upload succeeds; failed ones are retried by a JobScheduler job once there is a network.
 */
public class CVSyncServiceWrapper implements CVSyncService {

    /**
     * Fixed job id: scheduling again with the same id replaces the earlier job, so at most one
     * sync job is waiting.
     */
    private static final int JOB_ID = 7120;

    private final Context context;
    private final TrackingDataStore trackingDataStore;
    private final VirtualRacesService virtualRacesService;
    private final AthleteService athleteService;
    private final CVAnalyticsService analyticsService;
    /**
     * Main-thread handler, used only to delay a sync attempt while offline.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Worker of the current run only; it is stopped and replaced on each syncCurrentPayload.
     * Workers started by syncPendingTracks are not kept here, so abortSyncCurrentPayload does not
     * stop them.
     */
    private CVSyncPayloadWorker currentWorker;

    public CVSyncServiceWrapper(Context context, TrackingDataStore trackingDataStore,
                                VirtualRacesService virtualRacesService, AthleteService athleteService,
                                CVAnalyticsService analyticsService) {
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.virtualRacesService = virtualRacesService;
        this.athleteService = athleteService;
        this.analyticsService = analyticsService;
    }

    /**
     * Schedules the upload of the pending tracks for when there is a network
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService can return null; in that case nothing is scheduled and the tracks wait
        // for the next explicit sync.
        if (jobScheduler == null) return;
        // The job becomes eligible once any network is connected.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, SyncJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    /**
     * The scheduled job: uploads the pending tracks, and asks to be retried while some are left
     */
    public static class SyncJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            CVServiceFactory factory = CVServiceFactory.getLastInstance();
            // Returning false tells the system the job is already done, since there is no service
            // to run it with.
            if (factory == null) return false;
            CVSyncService syncService = factory.provideSyncService();
            // Passing null means that, without a network, the job is rescheduled instead of
            // waiting. Once the pass ends the store is checked again, and jobFinished(params,
            // true) asks the system to retry later while tracks are still pending.
            syncService.syncPendingTracks(null, () -> syncService.hasPendingTracksToSync(new EmptyDefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean pending) {
                    jobFinished(params, Boolean.TRUE.equals(pending));
                }
            }));
            // True keeps the job alive until jobFinished is called from the async callback above.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // True asks the system to reschedule the job if it is stopped before finishing.
            return true;
        }
    }

    @Override
    public void sendLocation(String raceId, String raceSlug, Location location) {
        CVTrackingPayload payload = trackingDataStore.getTrackingPayload();
        // Nothing is sent until the stored payload has an athlete id; the upload's result is
        // ignored.
        if (payload != null && !StringUtils.isEmpty(payload.getAthleteId())) {
            athleteService.postLocation(payload.getAthleteId(), raceSlug, location, new EmptyDefaultCallback<>());
        }
    }

    @Override
    public void syncCurrentPayload(CVTrackingPayload currentTrackingPayload, DefaultCallback<CVTrackingPayload> callback) {
        // Stops any earlier upload of the current run, so only one runs at a time.
        abortSyncCurrentPayload();

        PendingTrack found = null;
        // Scans all pending tracks; if several match, the last one wins. With no match, found
        // stays null and the payload is synced without a GPX.
        for (PendingTrack track : trackingDataStore.getPendingTracks()) {
            if (track.isOf(currentTrackingPayload)) found = track;
        }
        final PendingTrack pendingTrack = found;
        currentWorker = sync(currentTrackingPayload, pendingTrack, new DefaultCallback<CVTrackingPayload>() {
            @Override
            public void onSuccess(CVTrackingPayload payload) {
                callback.onSuccess(payload);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Only a run with a stored track is left to the retry job; a payload without one
                // is just reported as failed.
                if (pendingTrack != null) scheduleJob(context);
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void hasPendingTracksToSync(DefaultCallback<Boolean> callback) {
        // Answers synchronously from the store.
        callback.onSuccess(!trackingDataStore.getPendingTracks().isEmpty());
    }

    @Override
    public void abortSyncCurrentPayload() {
        if (currentWorker != null) {
            currentWorker.stop();
            currentWorker = null;
        }
    }

    /**
     * @param executeInmediatelyWhenDisconnected without a network: millis to wait before trying anyway,
     *                                           or null to leave it to the scheduled job
     */
    @Override
    public void syncPendingTracks(Long executeInmediatelyWhenDisconnected, Runnable onSyncFinished) {
        if (!ConnectionUtil.isNetworkAvailable(context)) {
            if (executeInmediatelyWhenDisconnected == null) {
                scheduleJob(context);
                if (onSyncFinished != null) onSyncFinished.run();
            } else {
                // With a delay, e.g. 5000, the sync is tried anyway after 5 s. The pending list is
                // read at that moment, not now.
                handler.postDelayed(() -> syncNext(trackingDataStore.getPendingTracks().iterator(), onSyncFinished),
                        executeInmediatelyWhenDisconnected);
            }
            return;
        }
        syncNext(trackingDataStore.getPendingTracks().iterator(), onSyncFinished);
    }

    /**
     * The next upload is started only from the previous one's callback, so this chain runs one
     * upload at a time. Failures also move on, leaving that track pending for a later pass, and
     * onSyncFinished runs once the iterator is exhausted.
     */
    private void syncNext(Iterator<PendingTrack> pendingTracks, Runnable onSyncFinished) {
        if (!pendingTracks.hasNext()) {
            if (onSyncFinished != null) onSyncFinished.run();
            return;
        }
        PendingTrack pendingTrack = pendingTracks.next();
        sync(pendingTrack.getPayload(), pendingTrack, new DefaultCallback<CVTrackingPayload>() {
            @Override
            public void onSuccess(CVTrackingPayload payload) {
                syncNext(pendingTracks, onSyncFinished);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                syncNext(pendingTracks, onSyncFinished);
            }
        });
    }

    /**
     * Syncs a payload, uploading the pending track's GPX if there is one: the track stops being pending once uploaded
     */
    private CVSyncPayloadWorker sync(CVTrackingPayload payload, PendingTrack pendingTrack, DefaultCallback<CVTrackingPayload> callback) {
        CVSyncPayloadWorker worker = new CVSyncPayloadWorker(payload, virtualRacesService);
        // The worker reports its modified payload during the upload; saving it each time keeps
        // that progress even if the upload fails later.
        worker.setListeners(modified -> save(modified, pendingTrack));

        DefaultCallback<CVTrackingPayload> done = new DefaultCallback<CVTrackingPayload>() {
            @Override
            public void onSuccess(CVTrackingPayload synced) {
                // Only a run with a stored track is marked processed and saved before its pending
                // entry is removed. A payload synced without a track is passed on unchanged.
                if (pendingTrack != null) {
                    synced.setProcessed(true);
                    save(synced, pendingTrack);
                    trackingDataStore.removePendingTrack(pendingTrack);
                }
                callback.onSuccess(synced);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Analytics gets the message, or the error code as text when the message is null
                // (code 500 gives "500").
                analyticsService.errorSynchronization(payload.getAthleteId(), payload.getRaceSlug(),
                        errorMessage != null ? errorMessage : String.valueOf(errorCode));
                callback.onFailure(errorMessage, errorCode);
            }
        };
        // A pending track's GPX is uploaded with its payload; without a track the worker starts
        // with the payload alone.
        if (pendingTrack != null) worker.start(pendingTrack.getGpx(), done);
        else worker.start(done);
        // Returned so syncCurrentPayload can keep it and stop it later.
        return worker;
    }

    /**
     * Keeps what the sync learnt (event index, athlete id, attempts) in the pending track and, for the
     * current run, in the current payload and the track's info
     */
    private void save(CVTrackingPayload payload, PendingTrack pendingTrack) {
        // The pending track's stored copy is updated first, so a retry starts from what is already
        // known.
        if (pendingTrack != null) {
            pendingTrack.setPayload(payload);
            trackingDataStore.updatePendingTrack(pendingTrack);
        }
        CVTrackingPayload current = trackingDataStore.getTrackingPayload();
        // The current payload is replaced only if it is the same object, or if the pending track
        // belongs to it. This keeps older pending tracks from overwriting the current run.
        if (current == payload || (pendingTrack != null && pendingTrack.isOf(current))) {
            trackingDataStore.setTrackingPayload(payload);
            CVTrackList info = trackingDataStore.getInfo();
            // The athlete id is copied into the info only when the info's start time, as text,
            // equals the payload's athlete start time. onTrackFinished sets that start time from
            // the same info, so a newer run's info is left alone.
            if (info != null && !StringUtils.isEmpty(payload.getAthleteId())
                    && StringUtils.isEqual(String.valueOf(info.getUtc_start()), payload.getAthleteStartTime())) {
                info.setAthleteId(payload.getAthleteId());
                trackingDataStore.setInfo(info);
            }
        }
    }
}
