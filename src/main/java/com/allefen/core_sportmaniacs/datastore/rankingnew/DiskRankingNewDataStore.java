/*
 * Stores version-two rankings as files through the inherited DiskGenericDataStore helpers, one
 * file per kind, ids and language. Getters read and decode the matching file into the callback,
 * and Bounced methods write a response to the same file name. getLastModification reports the
 * newest timestamp among an event's three per-event files. getByUri always fails, because results
 * fetched by uri are never written.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

import java.io.File;

// Rankings stay on disk until the service finds the cloud copy newer (getLastModification) and invalidates them.
public class DiskRankingNewDataStore extends DiskGenericDataStore implements IRankingNewDataStore {

    /**
     * Given to the base constructor and to deleteFiles, so both places always use this same value.
     */
    private static final String PREFIX = "sm_rankingnew_";

    public DiskRankingNewDataStore(Context context) {
        super(context, PREFIX);
    }

    /**
     * Names a file kind_event_lang; callers can pass a compound middle part, as getByEvent does.
     */
    private File file(String what, String eventId, String lang) {
        return getFile(what + "_" + eventId + "_" + lang);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        read(file("ranking", eventId, lang), callback, RankingResponseNew.class);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponseNew response) {
        write(file("ranking", eventId, lang), response, RankingResponseNew.class);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        read(file("summary", eventId, lang), callback, RankingResponseNew.class);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponseNew response) {
        write(file("summary", eventId, lang), response, RankingResponseNew.class);
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        read(file("full", eventId, lang), callback, RankingResponseNew.class);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponseNew response) {
        write(file("full", eventId, lang), response, RankingResponseNew.class);
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // The newest stored copy of this event, or null when nothing is stored
        Long newest = null;
        // Only the three per-event kinds are scanned, so a file written by getByEventBounced never
        // changes the reported time.
        for (String what : new String[]{"ranking", "summary", "full"}) {
            File f = file(what, eventId, lang);
            // Times are in milliseconds since the epoch; with summary at 500 and full at 800,
            // newest ends as 800.
            if (f.exists() && (newest == null || f.lastModified() > newest))
                newest = f.lastModified();
        }
        RankingModificationResponse response = new RankingModificationResponse();
        // ok is set even when no file exists and newest is null, so a caller tells "nothing
        // stored" apart only by the null data.
        response.setStatus("ok");
        response.setData(newest);
        callback.onSuccess(response);
    }

    @Override
    public void invalidateAll() {
        deleteFiles(PREFIX);
    }

    @Override
    public void getByEvent(String sportId, String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        // The sport and event ids are joined into the middle part, so sport 3, event 9, lang en
        // name the file "event_3_9_en".
        read(file("event", sportId + "_" + eventId, lang), callback, RankingResponseNew.class);
    }

    @Override
    public void getByEventBounced(String sportId, String eventId, String lang, RankingResponseNew response) {
        write(file("event", sportId + "_" + eventId, lang), response, RankingResponseNew.class);
    }

    @Override
    public void getByUri(String uri, DefaultCallback<RankingDataNew> callback) {
        // Always fails: uri results have no Bounced method, so nothing is ever written for them.
        callback.onFailure(null, 0);
    }
}
