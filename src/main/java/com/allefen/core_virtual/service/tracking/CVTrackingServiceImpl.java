/*
 * Drives GPS tracking from the caller's side: each command becomes an intent to
 * CVTrackingSubService, and answers come back as broadcasts to the receiver registered in the
 * constructor. Status, track-item and track-info requests queue their callbacks, and the matching
 * broadcast drains the queue; status broadcasts also reach every registered listener. While at
 * least one listener is registered, a main-thread runnable asks for the status every second. A
 * finished-track broadcast gives the stored payload its finish status and start time, stores it
 * with the GPX as a pending track, and hands it to the sync service.
 */
package com.allefen.core_virtual.service.tracking;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.util.DistanceUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives CVTrackingSubService with intents and gets its answers as CVBroadcastHelper broadcasts.
 * Finished runs are saved as pending tracks and handed to the sync service.
 */
public class CVTrackingServiceImpl implements CVTrackingService {

    /**
     * Polling period in milliseconds: one status request per second.
     */
    private static final long STATUS_INTERVAL = 1000L;

    private final Context context;
    private final TrackingDataStore trackingDataStore;
    private final CVSyncService syncService;
    private final VirtualRacesService virtualRacesService;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets listeners register or unregister from inside a callback while the
     * list is being iterated.
     */
    private final List<CVTrackingServiceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One broadcast answers every queued callback at once, so two requests sent before an answer
     * both get that first answer.
     */
    private final Queue<DefaultCallback<CVTrackingFullStatus>> statusCallbacks = new ConcurrentLinkedQueue<>();
    private final Queue<DefaultCallback<CVTrackList>> trackItemsCallbacks = new ConcurrentLinkedQueue<>();
    private final Queue<DefaultCallback<CVTrackList>> trackInfoCallbacks = new ConcurrentLinkedQueue<>();

    /**
     * Reposts itself after each run; it stops only when unregisterListener removes it.
     */
    private final Runnable statusPolling = new Runnable() {
        @Override
        public void run() {
            // The answer comes back as an ACTION_STATUS broadcast, which is how listeners get
            // their periodic status.
            sendAction(new Intent(CVTrackingSubService.STATUS_FOREGROUND_ACTION));
            handler.postDelayed(this, STATUS_INTERVAL);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) return;
            switch (intent.getAction()) {
                case CVBroadcastHelper.ACTION_STATUS: {
                    CVTrackingFullStatus status = CVBroadcastHelper.readStatus(intent);
                    // Each waiting callback is taken off the queue and answered once; later
                    // requests wait for the next broadcast.
                    for (DefaultCallback<CVTrackingFullStatus> callback; (callback = statusCallbacks.poll()) != null; ) {
                        callback.onSuccess(status);
                    }
                    for (CVTrackingServiceListener listener : listeners) {
                        listener.onStatusChanged(status);
                    }
                }
                    break;

                case CVBroadcastHelper.ACTION_TRACK_ITEMS:
                    // The list comes from the broadcast extra; if it is missing, every waiting
                    // callback gets a failure.
                    answer(trackItemsCallbacks, (CVTrackList) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_TRACK_LIST));
                    break;

                case CVBroadcastHelper.ACTION_TRACK_INFO:
                    answer(trackInfoCallbacks, (CVTrackList) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_TRACK_LIST));
                    break;

                case CVBroadcastHelper.ACTION_TRACK_FINISHED:
                    onTrackFinished(intent.getStringExtra(CVBroadcastHelper.EXTRA_GPX),
                            (CVTrackingStatus) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_STATUS));
                    break;
            }
        }
    };

    public CVTrackingServiceImpl(Context context, TrackingDataStore trackingDataStore, CVSyncService syncService, VirtualRacesService virtualRacesService) {
        // The receiver and all intents use the application context, so they are not tied to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.trackingDataStore = trackingDataStore;
        this.syncService = syncService;
        this.virtualRacesService = virtualRacesService;

        // From Android 13 the export flag can be given, and NOT_EXPORTED keeps other apps'
        // broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, CVBroadcastHelper.intentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, CVBroadcastHelper.intentFilter());
        }
    }

    @Override
    public CVTrackingPayload getTrackingPayload() {
        return trackingDataStore.getTrackingPayload();
    }

    @Override
    public void setTrackingPayload(CVTrackingPayload trackingPayload) {
        trackingDataStore.setTrackingPayload(trackingPayload);
    }

    @Override
    public void startTracking(CVMap map) {
        // Only the start commands go through the permission and GPS checks and start the service
        // in the foreground.
        startSubService(new Intent(CVTrackingSubService.START_FOREGROUND_ACTION)
                .putExtra(CVTrackingSubService.EXTRA_MAP, map));
    }

    @Override
    public void startTracking(long meters) {
        startSubService(new Intent(CVTrackingSubService.START_FOREGROUND_ACTION)
                .putExtra(CVTrackingSubService.EXTRA_DISTANCE, meters));
    }

    @Override
    public void go() {
        // Other commands use plain startService and skip those checks.
        sendAction(new Intent(CVTrackingSubService.GO_ACTION));
    }

    @Override
    public void endTracking() {
        sendAction(new Intent(CVTrackingSubService.END_ACTION));
    }

    @Override
    public void stopTracking(boolean clearStatus) {
        sendAction(new Intent(CVTrackingSubService.STOP_FOREGROUND_ACTION)
                .putExtra(CVTrackingSubService.EXTRA_CLEAR_STATUS, clearStatus));
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        sendAction(new Intent(CVTrackingSubService.SOUND_ACTION)
                .putExtra(CVTrackingSubService.EXTRA_SOUND_ENABLED, enabled));
    }

    @Override
    public void registerListener(CVTrackingServiceListener listener) {
        // A listener that is already registered is ignored, so it is never notified twice.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        // Polling starts only with the first listener, and the first request goes out one second
        // later.
        if (listeners.size() == 1) {
            handler.postDelayed(statusPolling, STATUS_INTERVAL);
        }
    }

    @Override
    public void unregisterListener(CVTrackingServiceListener listener) {
        listeners.remove(listener);
        // Polling stops when the last listener leaves.
        if (listeners.isEmpty()) {
            handler.removeCallbacks(statusPolling);
        }
    }

    @Override
    public void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback) {
        // A null callback still triggers a request, whose answer then goes only to listeners.
        if (callback != null) statusCallbacks.add(callback);
        sendAction(new Intent(CVTrackingSubService.STATUS_FOREGROUND_ACTION));
    }

    @Override
    public void getLastTrackedList(DefaultCallback<CVTrackList> callback) {
        trackItemsCallbacks.add(callback);
        sendAction(new Intent(CVTrackingSubService.TRACK_ITEMS_ACTION));
    }

    @Override
    public void getLastTrackedInfo(DefaultCallback<CVTrackList> callback) {
        trackInfoCallbacks.add(callback);
        sendAction(new Intent(CVTrackingSubService.TRACK_INFO_ACTION));
    }

    @Override
    public void calculateTrackListDistance(CVTrackList trackList, DefaultCallback<Double> callback) {
        // A missing list or missing items fail with a null message and code 0.
        if (trackList == null || trackList.getItems() == null) {
            callback.onFailure(null, 0);
            return;
        }
        // Sums the distances between consecutive points: for points A, B and C it is d(A,B) +
        // d(B,C), and one point gives 0. Coordinates are cast to float before DistanceUtils.
        double distance = 0;
        CVTrackItem previous = null;
        for (CVTrackItem item : trackList.getItems()) {
            if (previous != null) {
                distance += DistanceUtils.distance((float) previous.getLat(), (float) previous.getLon(), (float) item.getLat(), (float) item.getLon());
            }
            previous = item;
        }
        callback.onSuccess(distance);
    }

    @Override
    public void getTrainings(String appId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        // Delegates straight to the race service.
        virtualRacesService.getTrainings(appId, raceSlug, inscription, callback);
    }

    private void startSubService(Intent intent) {
        // Permission, then GPS, then the start itself: each failure notifies listeners and
        // returns, so callers learn the outcome only through listeners.
        if (!hasLocationPermissions()) {
            for (CVTrackingServiceListener listener : listeners) listener.onErrorPermission();
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider itself must be on; other location providers do not count.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            for (CVTrackingServiceListener listener : listeners) listener.onErrorGPSDisabled();
            return;
        }
        try {
            intent.setClass(context, CVTrackingSubService.class);
            // Foreground start, as required for a service started while the app may leave the
            // foreground.
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            // Not allowed to start it now (app in the background)
            for (CVTrackingServiceListener listener : listeners) listener.onError();
            return;
        }
        // onOk means only that the start call did not throw.
        for (CVTrackingServiceListener listener : listeners) listener.onOk();
    }

    // The same permissions CVTrackingSubService asks for
    private boolean hasLocationPermissions() {
        // Fine and coarse location are both required, plus background location from Android 10 on,
        // where that permission exists.
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            granted = granted && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    private void sendAction(Intent intent) {
        // Explicit component, so the intent reaches only the sub-service.
        intent.setClass(context, CVTrackingSubService.class);
        context.startService(intent);
    }

    /**
     * Drains the queue, answering every waiting callback with the same list, or with
     * onFailure(null, 0) when the list is null.
     */
    private static void answer(Queue<DefaultCallback<CVTrackList>> callbacks, CVTrackList trackList) {
        for (DefaultCallback<CVTrackList> callback; (callback = callbacks.poll()) != null; ) {
            if (trackList != null) callback.onSuccess(trackList);
            else callback.onFailure(null, 0);
        }
    }

    private void onTrackFinished(String gpx, CVTrackingStatus status) {
        CVTrackingPayload payload = trackingDataStore.getTrackingPayload();
        // Without a payload or a GPX, nothing is stored or synced.
        if (payload == null || gpx == null) return;

        // Defaults to KO, so any other status, including null, ends as a KO finish.
        int finishStatus = CVTrackingPayload.ATHLETE_FINISHED_STATUS_KO;
        if (status == CVTrackingStatus.END_OF_TRACKING_OK) finishStatus = CVTrackingPayload.ATHLETE_FINISHED_STATUS_OK;
        else if (status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING) finishStatus = CVTrackingPayload.ATHLETE_FINISHED_STATUS_OK_WARNING;
        else if (status == CVTrackingStatus.END_OF_TRACKING_CANCELED) finishStatus = CVTrackingPayload.ATHLETE_FINISHED_STATUS_CANCELED;
        payload.setAthleteFinishStatus(finishStatus);

        // The start time is copied from the info so that save in the sync service can later match
        // this run's info.
        CVTrackList info = trackingDataStore.getInfo();
        if (info != null) {
            payload.setAthleteStartTime(String.valueOf(info.getUtc_start()));
        }

        // The payload is stored first, so the current payload already carries the finish status
        // and start time when the sync service looks for its pending track.
        trackingDataStore.setTrackingPayload(payload);
        // The track stays pending until an upload succeeds; the sync service's retry job covers
        // failures.
        trackingDataStore.addPendingTrack(new TrackingDataStore.PendingTrack(payload, gpx));
        // The result is ignored here; a failure leaves the track pending for the scheduled retry.
        syncService.syncCurrentPayload(payload, new EmptyDefaultCallback<>());
    }
}
