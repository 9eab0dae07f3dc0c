package com.allefen.core_virtual.datastore.tracking;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.io.Serializable;
import java.util.ArrayList;

public interface TrackingDataStore {

    /**
     * A finished run waiting to be uploaded
     */
    class PendingTrack implements Serializable {
        private CVTrackingPayload payload;
        private final String gpx;

        public PendingTrack(CVTrackingPayload payload, String gpx) {
            this.payload = payload;
            this.gpx = gpx;
        }

        public CVTrackingPayload getPayload() {
            return payload;
        }

        public void setPayload(CVTrackingPayload payload) {
            this.payload = payload;
        }

        public String getGpx() {
            return gpx;
        }

        /**
         * Same run: same race, event and start time
         */
        public boolean isOf(CVTrackingPayload other) {
            return other != null && payload != null
                    && StringUtils.isEqual(payload.getRaceSlug(), other.getRaceSlug())
                    && StringUtils.isEqual(payload.getEventId(), other.getEventId())
                    && StringUtils.isEqual(payload.getAthleteStartTime(), other.getAthleteStartTime());
        }
    }

    /**
     * @return the last track: its info and all its items
     */
    CVTrackList getAll();

    /**
     * @return the last track's info, without items
     */
    CVTrackList getInfo();

    CVTrackingStatus getCurrentStatus();

    void setCurrentStatus(CVTrackingStatus status);

    /**
     * Drops the last track and starts a new, empty one
     */
    void startTrack(long utcStart);

    void addTrackItem(CVTrackItem item);

    /**
     * Saves the track's info; its items are left as they are
     */
    void setInfo(CVTrackList info);

    CVTrackingPayload getTrackingPayload();

    void setTrackingPayload(CVTrackingPayload payload);

    ArrayList<PendingTrack> getPendingTracks();

    void addPendingTrack(PendingTrack track);

    /**
     * Replaces the pending track of the same run
     */
    void updatePendingTrack(PendingTrack track);

    void removePendingTrack(PendingTrack track);
}
