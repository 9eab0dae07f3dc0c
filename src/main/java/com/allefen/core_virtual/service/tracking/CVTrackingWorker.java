/*
 * Holds the state machine of one tracked run and its timing, leaving location handling to
 * subclasses. start turns on location updates and a one-second main-thread tick. go, allowed only
 * from READY_TO_GO, stamps the start time, opens the track in TrackingDataStore and switches to
 * TRACKING. Each tick raises the GPS warning once no accurate location has arrived for 15 seconds,
 * then asks the status listener to send the status. Every status change is saved in the store, and
 * saveInfo keeps start, end and distances in the stored track info.
 */
package com.allefen.core_virtual.service.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVPace;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

/**
 * One tracked run: WARMING_UP_GPS → (getting to the start) → READY_TO_GO → go() → TRACKING (with warnings) → an END status.
 * Subclasses feed it locations of type T on the main thread and decide progress and the end.
 */
public abstract class CVTrackingWorker<T> {

    public interface OnEndTrackingListener {
        void onEndTracking(CVTrackingStatus status);
    }

    public interface OnStatusSenderListener {
        void onSendStatus();
    }

    /**
     * Tick period and GPS silence limit, both in milliseconds.
     */
    private static final long TICK_INTERVAL = 1000L;
    private static final long GPS_LOST_TIMEOUT = 15000L;

    protected final Context context;
    protected final CVFeedbackService feedbackService;
    protected final TrackingDataStore trackingDataStore;
    protected final CVPace pace = new CVPace();

    protected T lastLocation;
    protected double distanceTraveled = 0;
    /**
     * Set by subclasses; it stays -1 in the saved info if a subclass never sets it.
     */
    protected double distanceProgress = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CVTrackingStatus status = CVTrackingStatus.IDLE;
    private boolean running = false;
    /**
     * Set by any warning and never cleared; it turns an OK end into OK_WARNING.
     */
    private boolean warned = false;
    /**
     * Wall-clock start time; 0 means go never happened, and both stop methods branch on that.
     */
    private long startTime = 0;
    /**
     * Measured with elapsedRealtime, so changes to the wall clock cannot trigger or hide the GPS
     * timeout.
     */
    private long lastAccurateLocationTime = 0;

    private OnEndTrackingListener onEndTrackingListener;
    private OnStatusSenderListener onStatusSenderListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was queued before halt returns here without reposting.
            if (!running) return;
            // With the last accurate fix at 100 s and a tick at 116 s, 16 s exceeds 15 s and the
            // warning fires. It fires only while tracking, never during warm-up, and is not
            // repeated while already active.
            if (isTracking() && status != CVTrackingStatus.TRACKING_WARNING_GPS
                    && SystemClock.elapsedRealtime() - lastAccurateLocationTime > GPS_LOST_TIMEOUT) {
                warning(CVTrackingStatus.TRACKING_WARNING_GPS);
            }
            sendStatus();
            handler.postDelayed(this, TICK_INTERVAL);
        }
    };

    public CVTrackingWorker(Context context, CVFeedbackService feedbackService, TrackingDataStore trackingDataStore) {
        this.context = context;
        this.feedbackService = feedbackService;
        this.trackingDataStore = trackingDataStore;
    }

    protected abstract void startLocationUpdates();

    protected abstract void stopLocationUpdates();

    /**
     * The run starts now: record the starting point if there is one
     */
    protected abstract void onGo();

    public void start() {
        // A second start is ignored, so updates and ticks are never doubled.
        if (running) return;
        running = true;
        setStatus(CVTrackingStatus.WARMING_UP_GPS);
        startLocationUpdates();
        handler.postDelayed(tick, TICK_INTERVAL);
    }

    public boolean isRunning() {
        return running;
    }

    public void go() {
        // Calls in any other state, or after halt, are ignored.
        if (!running || status != CVTrackingStatus.READY_TO_GO) return;
        startTime = System.currentTimeMillis();
        // Without this reset, the stale value would exceed the timeout and the first tick would
        // warn at once.
        lastAccurateLocationTime = SystemClock.elapsedRealtime();
        trackingDataStore.startTrack(startTime);
        setStatus(CVTrackingStatus.TRACKING);
        feedbackService.go();
        onGo();
        saveInfo();
    }

    /**
     * Ends the run with the given status and tells the end listener. A run that never started ends INVALID,
     * and an OK one that had warnings ends OK_WARNING.
     */
    public void stop(CVTrackingStatus endStatus) {
        if (!running) return;
        // Stopping with OK before go, for example, ends INVALID.
        if (startTime == 0) {
            endStatus = CVTrackingStatus.END_OF_TRACKING_INVALID;
        } else if (endStatus == CVTrackingStatus.END_OF_TRACKING_OK && warned) {
            endStatus = CVTrackingStatus.END_OF_TRACKING_OK_WARNING;
        }
        halt();
        // Info is saved only for started runs, so an early end leaves the stored info untouched.
        if (startTime != 0) saveInfo();
        setStatus(endStatus);
        // Finish feedback plays only for successful ends.
        if (endStatus == CVTrackingStatus.END_OF_TRACKING_OK || endStatus == CVTrackingStatus.END_OF_TRACKING_OK_WARNING) {
            feedbackService.finish();
        }
        if (onEndTrackingListener != null) {
            onEndTrackingListener.onEndTracking(endStatus);
        }
    }

    /**
     * Abandons the run without ending it
     */
    public void stop(Runnable onStopped) {
        // When not running, only the callback runs.
        if (running) {
            halt();
            if (startTime != 0) {
                saveInfo();
                setStatus(CVTrackingStatus.END_OF_TRACKING_CANCELED);
            } else {
                setStatus(CVTrackingStatus.IDLE);
            }
        }
        if (onStopped != null) {
            onStopped.run();
        }
    }

    private void halt() {
        // Cleared first, so a tick already in the queue returns early.
        running = false;
        handler.removeCallbacks(tick);
        stopLocationUpdates();
    }

    public void setOnEndTrackingListener(OnEndTrackingListener onEndTrackingListener) {
        this.onEndTrackingListener = onEndTrackingListener;
    }

    public void setOnStatusSenderListener(OnStatusSenderListener onStatusSenderListener) {
        this.onStatusSenderListener = onStatusSenderListener;
    }

    public CVTrackingStatus getStatus() {
        return status;
    }

    public T getLastLocation() {
        return lastLocation;
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public long getStartTime() {
        return startTime;
    }

    public CVPace getPace() {
        return pace;
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    protected boolean isTracking() {
        return status == CVTrackingStatus.TRACKING
                || status == CVTrackingStatus.TRACKING_WARNING_GPS
                || status == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP;
    }

    protected void setStatus(CVTrackingStatus status) {
        // An unchanged status causes no store write and no status send.
        if (this.status == status) return;
        this.status = status;
        trackingDataStore.setCurrentStatus(status);
        sendStatus();
    }

    /**
     * An accurate location came in: the GPS warning, if any, is over
     */
    protected void onAccurateLocation() {
        lastAccurateLocationTime = SystemClock.elapsedRealtime();
        if (status == CVTrackingStatus.TRACKING_WARNING_GPS) {
            setStatus(CVTrackingStatus.TRACKING);
        }
    }

    protected void warning(CVTrackingStatus warningStatus) {
        // Repeating the same warning is ignored, but switching to another warning plays feedback
        // again.
        if (status == warningStatus) return;
        warned = true;
        setStatus(warningStatus);
        feedbackService.warning();
    }

    protected void sendStatus() {
        if (onStatusSenderListener != null) {
            onStatusSenderListener.onSendStatus();
        }
    }

    /**
     * Saves the run's figures as the track's info
     */
    protected void saveInfo() {
        CVTrackList info = trackingDataStore.getInfo();
        // Creates the info on first save, since a new track may have none yet.
        if (info == null) info = new CVTrackList();
        info.setUtc_start(startTime);
        // The end time is always now, so each save moves the end forward.
        info.setUtc_end(System.currentTimeMillis());
        info.setDistance(distanceTraveled);
        info.setDistanceProgress(distanceProgress);
        trackingDataStore.setInfo(info);
    }
}
