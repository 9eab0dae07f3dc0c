/*
 * Stores rankings as files through the inherited DiskGenericDataStore helpers, one file per kind,
 * event id and language. Reads and writes go through the inherited read and write, with
 * RankingResponse as the type to decode or encode. invalidateAll hands the store's prefix to
 * deleteFiles to remove what was written. getLastModification answers from file timestamps, not
 * from file contents.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.io.File;

// Rankings stay on disk until the service finds the cloud copy newer (getLastModification) and invalidates them.
public class DiskRankingDataStore extends DiskGenericDataStore implements IRankingDataStore {

    /**
     * Passed both to the base constructor and to deleteFiles in invalidateAll, so the two uses
     * always share one value.
     */
    private static final String PREFIX = "sm_ranking_";

    public DiskRankingDataStore(Context context) {
        super(context, PREFIX);
    }

    /**
     * Builds the name as kind_event_lang, so ("summary", "12", "en") gives "summary_12_en". The
     * kind strings used here must match the ones getLastModification scans.
     */
    private File file(String what, String eventId, String lang) {
        return getFile(what + "_" + eventId + "_" + lang);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(file("ranking", eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponse response) {
        write(file("ranking", eventId, lang), response, RankingResponse.class);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(file("summary", eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponse response) {
        write(file("summary", eventId, lang), response, RankingResponse.class);
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(file("full", eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponse response) {
        write(file("full", eventId, lang), response, RankingResponse.class);
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // The newest stored copy of this event, or null when nothing is stored
        Long newest = null;
        // Scans all three kinds, so an event that has only a summary file still yields that file's
        // time.
        for (String what : new String[]{"ranking", "summary", "full"}) {
            File f = file(what, eventId, lang);
            // lastModified is in milliseconds since the epoch, and the latest existing file wins:
            // ranking written at 1000 and full written at 2000 give 2000.
            if (f.exists() && (newest == null || f.lastModified() > newest))
                newest = f.lastModified();
        }
        RankingModificationResponse response = new RankingModificationResponse();
        // The status is ok even when newest stays null, so a caller has to check the data for
        // null, not the status, to learn whether anything is stored.
        response.setStatus("ok");
        response.setData(newest);
        callback.onSuccess(response);
    }

    @Override
    public void invalidateAll() {
        deleteFiles(PREFIX);
    }
}
