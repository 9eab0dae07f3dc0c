/*
 * Keeps athlete data as files on the device through the inherited getFile, read and write helpers,
 * with one file name per request: detail_ plus event, dorsal and lang; list_ plus race slug; and
 * followed_ plus race slug. Detail and list lookups fail when isObsolete judges the file against
 * lifespan, and the bounced methods store a response only when it is present and isOk. Followed
 * athletes are read, changed and written back as a whole list. Each of those operations is queued
 * on one single-thread executor, so within one instance no read-modify-write overlaps another.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Athlete lists and details are kept for a while; the followed athletes of each race are kept for good.
public class DiskAthleteDataStore extends DiskGenericDataStore implements IAthleteDataStore {

    /**
     * Age limit passed to isObsolete for detail and list files; it is not applied to the followed
     * files.
     */
    private final int lifespan;
    /**
     * One worker thread runs every followed-athlete task in submission order, so two follow or
     * unfollow calls on the same race cannot both read the old list and overwrite each other's
     * change. Callbacks from these tasks run on that worker thread, not on the caller's.
     */
    private final ExecutorService followedExecutor = Executors.newSingleThreadExecutor();

    public DiskAthleteDataStore(Context context, int lifespan) {
        super(context, "sm_athlete_", false);
        this.lifespan = lifespan;
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdownNow drops any tasks still queued, and their callbacks never run.
        followedExecutor.shutdownNow();
        super.finalize();
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // The key joins event, dorsal and lang with underscores; for example, event mad, dorsal
        // 42, lang es gives detail_mad_42_es, so each language has its own file.
        File f = getFile("detail_" + event + "_" + dorsal + "_" + lang);
        // When isObsolete is true, the caller gets the same onFailure(null, 0) as any miss and
        // read is not tried.
        if (isObsolete(f, lifespan))
            callback.onFailure(null, 0);
        else
            read(f, callback, AthleteResponse.class);
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, String lang, AthleteResponse response) {
        // Only successful responses are stored, so an error reply never replaces a good file. The
        // name must match the one built in getAthlete exactly, or lookups will not find it.
        if (response != null && response.isOk())
            write(getFile("detail_" + event + "_" + dorsal + "_" + lang), response, AthleteResponse.class);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        // One list file per race slug; for example, slug city-run gives list_city-run.
        File f = getFile("list_" + raceSlug);
        if (isObsolete(f, lifespan))
            callback.onFailure(null, 0);
        else
            read(f, callback, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesBounced(String raceSlug, AthleteShortResponse response) {
        if (response != null && response.isOk())
            write(getFile("list_" + raceSlug), response, AthleteShortResponse.class);
    }

    /**
     * Wraps a race's followed_ file in CypherFileSerializable, which reads and writes the whole
     * AthleteFollowedResponse. A new wrapper is built on each call, so no wrapper state carries
     * over between tasks.
     */
    private CypherFileSerializable<AthleteFollowedResponse> followedFile(String raceSlug) {
        return new CypherFileSerializable<>(getFile("followed_" + raceSlug), AthleteFollowedResponse.class);
    }

    /**
     * Never returns null and never returns a null data list. When read gives null, a fresh
     * response with status ok and an empty list is used, so callers can add to getData() without
     * checks.
     */
    private AthleteFollowedResponse readFollowed(String raceSlug) {
        AthleteFollowedResponse response = followedFile(raceSlug).read();
        if (response == null) {
            response = new AthleteFollowedResponse();
            response.setStatus("ok");
        }
        if (response.getData() == null)
            response.setData(new ArrayList<>());
        return response;
    }

    /**
     * Linear search by dorsal that returns -1 when absent. Entries whose dorsal is null are
     * skipped, and a null dorsal argument matches nothing, since equals(null) is false.
     */
    private int indexOf(ArrayList<AthleteFollowed> list, String dorsal) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDorsal() != null && list.get(i).getDorsal().equals(dorsal))
                return i;
        }
        return -1;
    }

    @Override
    public void getAthletesFollowed(final String raceSlug, final DefaultCallback<AthleteFollowedResponse> callback) {
        // The read runs on the worker, so it sees the result of any follow or unfollow queued
        // before it. The callback always gets onSuccess, with an empty list when nothing was
        // saved.
        followedExecutor.execute(() -> callback.onSuccess(readFollowed(raceSlug)));
    }

    @Override
    public void setAthleteFollowed(final String raceSlug, final AthleteFollowed athlete, final DefaultCallback<Boolean> callback) {
        followedExecutor.execute(() -> {
            AthleteFollowedResponse followed = readFollowed(raceSlug);
            // Following an athlete already in the list by dorsal skips both the add and the write,
            // yet still reports true, so the list holds no duplicate dorsals added here.
            if (indexOf(followed.getData(), athlete.getDorsal()) < 0) {
                followed.getData().add(athlete);
                followedFile(raceSlug).write(followed);
            }
            callback.onSuccess(true);
        });
    }

    @Override
    public void setAthleteUnfollowed(final String raceSlug, final AthleteFollowed athlete, final DefaultCallback<Boolean> callback) {
        followedExecutor.execute(() -> {
            AthleteFollowedResponse followed = readFollowed(raceSlug);
            // Only the first entry with that dorsal is removed. The callback gets false when the
            // athlete was not in the list, and then no file is written.
            int index = indexOf(followed.getData(), athlete.getDorsal());
            if (index >= 0) {
                followed.getData().remove(index);
                followedFile(raceSlug).write(followed);
            }
            callback.onSuccess(index >= 0);
        });
    }
}
