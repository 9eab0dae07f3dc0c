/*
 * Routes athlete, card, list, location, bitmap and inscription requests across three
 * IAthleteDataStore instances (cloud, in-memory cache and disk) and hands every result back
 * through callbacks. Cacheable reads build an anonymous CacheCloudDataStoreFetcher whose three
 * hooks say how to load from the cloud, how to load from the local store and how to store a cloud
 * result. Other calls pass straight to the cloud store. Inscriptions never touch a data store:
 * they live as a Gson-serialised AthleteRaceList in the userInscription preference, which each
 * call reads and rewrites. Location reads share the fetchedLocationTime map, which throttles cloud
 * fetches per athlete and event.
 */
package com.allefen.core_copernico.repository.athlete;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.athlete.IAthleteDataStore;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.AthleteRace;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.user.AthleteRaceList;
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AthleteRepositoryImpl implements AthleteRepository {

    // 120.000ms = 2m
    private static final int MAX_LOCATION_LIFETIME = 120000;
    /**
     * Minimum gap in milliseconds (30 s) between two cloud location fetches for the same athlete
     * and event, enforced by canFetchLocationFromCloud.
     */
    private static final int MAX_LOCATION_CLOUD_FETCH = 30000;
    private CopernicoPrefs_ myPrefs;
    private IAthleteDataStore dsCloud;
    private IAthleteDataStore dsCache;
    private IAthleteDataStore dsDisk;
    /**
     * Keyed by athleteId + "." + event, holding the currentTimeMillis of the last allowed cloud
     * location fetch. The map is never pruned, so it holds one entry per pair ever fetched.
     */
    private Map<String,Long> fetchedLocationTime = new HashMap<>();

    public AthleteRepositoryImpl(CopernicoPrefs_ myPrefs, IAthleteDataStore dsCloud, IAthleteDataStore dsCache,
                                 IAthleteDataStore dsDisk) {
        this.myPrefs = myPrefs;
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
        this.dsDisk = dsDisk;
    }


    @Override
    public void getAthlete(final String race, final String athleteId, final DefaultCallback<Athlete> callback) {
        new CacheCloudDataStoreFetcher<Athlete>(){
            @Override
            public void fetchCloudDataStore(final DefaultCallback<Athlete> result) {
                dsCloud.getAthlete(race, athleteId, new DefaultCallback<Athlete>() {
                    @Override
                    public void onSuccess(Athlete entity) {
                        // The null checks let an empty cloud answer pass through unchanged.
                        // Otherwise flattenEvent(null) is applied to the data before it reaches
                        // the fetcher.
                        if(entity != null && entity.getData() != null) {
                            entity.getData().flattenEvent(null);
                        }
                        result.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        result.onFailure(error,code);
                    }
                });
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<Athlete> result) {
                // The fetcher's local hook reads from the in-memory cache. storeRamDataStore below
                // writes a cloud result back by handing it to getAthleteBounced.
                dsCache.getAthlete(race,athleteId,result);
            }

            @Override
            public void storeRamDataStore(Athlete value) {
                dsCache.getAthleteBounced(race,athleteId,value);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthleteDistanceByChip(final String race, final String chip, final DefaultCallback<AthleteDistance> callback) {
        // Uncached: every call goes to the cloud store.
        dsCloud.getAthleteDistanceByChip(race, chip, callback);
    }

    @Override
    public void getAthleteCard(final String athleteId, final String race, final DefaultCallback<AthleteCardResponse> callback) {
        new CacheCloudDataStoreFetcher<AthleteCardResponse>(){
            @Override
            public void fetchCloudDataStore(final DefaultCallback<AthleteCardResponse> result) {
                dsCloud.getAthleteCard(athleteId, race, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteCardResponse> result) {
                // Cards follow the same cache/cloud pairing as getAthlete, but with no flattening
                // step.
                dsCache.getAthleteCard(athleteId,race,result);
            }

            @Override
            public void storeRamDataStore(AthleteCardResponse value) {
                dsCache.getAthleteCardBounced(athleteId,race,value);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletes(final String race, final DefaultCallback<AthletesResponse> callback) {
        new CacheCloudDataStoreFetcher<AthletesResponse>(){
            @Override
            public void fetchCloudDataStore(final DefaultCallback<AthletesResponse> result) {
                dsCloud.getAthletes(race, new DefaultCallback<AthletesResponse>() {
                    @Override
                    public void onSuccess(AthletesResponse entity) {
                        if(entity != null && entity.getData() != null) {
                            // Each entry is flattened on its own, so the list keeps its order and
                            // size.
                            for(DataAthlete data:entity.getData()) {
                                data.flattenEvent(null);
                            }
                        }
                        result.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        result.onFailure(error,code);
                    }
                });
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthletesResponse> result) {
                // Unlike getAthlete, this list is kept on the disk store rather than the in-memory
                // cache. The store hook below writes to disk with a null callback, so nothing
                // waits for the write to finish.
                dsDisk.getAthletes(race,result);
            }

            @Override
            public void storeRamDataStore(AthletesResponse value) {
                dsDisk.postAthletes(race,value,null);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletes(final String race, final String filter, final DefaultCallback<AthletesResponse> callback) {
        new CacheCloudDataStoreFetcher<AthletesResponse>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<AthletesResponse> result) {
                dsCloud.getAthletes(race, new UnifiedDefaultCallback<AthletesResponse>() {
                    @Override
                    public void onResult(boolean success, AthletesResponse entity, String error, int code) {
                        // The unfiltered cloud list is fetched even when a filter is given,
                        // because the filtering happens in the disk store.
                        if(success) {
                            // Store the full list on disk, then read it back filtered
                            dsDisk.postAthletes(race, entity, new UnifiedDefaultCallback() {
                                @Override
                                public void onResult(boolean success, Object entity, String error, int code) {
                                    // Runs whether or not the disk write succeeded. If the write
                                    // failed, the filtered read sees whatever was already on disk.
                                    dsDisk.getAthletes(race,filter,result);
                                }
                            });
                        }
                        else {
                            // On cloud failure the disk is left untouched and the error and code
                            // go straight to the fetcher.
                            result.onFailure(error,code);
                        }
                    }
                });
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthletesResponse> result) {
                dsDisk.getAthletes(race, filter, result);
            }

            // Left empty because the cloud hook above already wrote the full list to disk. Storing
            // the filtered result here would overwrite it with a subset.
            @Override
            public void storeRamDataStore(AthletesResponse value) {

            }
        }.fetch(callback);
    }

    @Override
    public void getAthleteDistance(String race, String athleteId, final DefaultCallback<Double> callback) {
        dsCloud.getAthlete(race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete result) {
                callback.onSuccess(result.getData().getDistance());
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    @Override
    public void postEmergency(String race, String athleteId, Location location, DefaultCallback<String> callback) {
        dsCloud.postEmergency(race, athleteId, location, callback);
    }

    @Override
    public void postRetired(String race, String athleteId, DefaultCallback<String> callback) {
        dsCloud.postRetired(race, athleteId, callback);
    }

    @Override
    public void getTimes(String race, String userId, String event, DefaultCallback<HashMap<String, Time>> defaultCallback) {
        dsCloud.getTimes(race, userId, event, defaultCallback);
    }

    @Override
    public void getRanking(String race, String id, String event, DefaultCallback<HashMap<String, Ranking>> defaultCallback) {
        dsCloud.getRanking(race, id, event, defaultCallback);
    }

    @Override
    public void getInscriptionAthletes(String race, String athleteId, final DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthletes(race,athleteId,callback);
    }

    @Override
    public void getInscriptionAthleteBirthday(String raceName, String dorsal, String birthday, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthleteBirthday(raceName, dorsal, birthday, callback);
    }

    @Override
    public void getInscriptionAthleteId(String race, DataAthlete dataAthlete, DefaultCallback<AthleteIdResponse> callback) {
        dsCloud.getInscriptionAthleteId(race, dataAthlete, callback);
    }

    @Override
    public void postAthleteInscription(DataAthlete dataAthlete, String raceName, final DefaultCallback<AthletePostResponse> callback) {
        // Inscriptions are stored only in preferences. The list is read, changed and written back
        // within this one call.
        Gson gson = new Gson();
        AthleteRaceList athleteRaceList;
        try {
            // The "[]" default covers a missing preference. Any parse exception resets the list to
            // empty, so bad stored JSON is overwritten by the put below.
            String saved = myPrefs.userInscription().getOr("[]");
            athleteRaceList = gson.fromJson(saved, AthleteRaceList.class);
        } catch (Exception e) {
            athleteRaceList = new AthleteRaceList();
        }

        // Keeps at most one entry per race name, going by findByRace. A second inscription for the
        // same race replaces the athlete instead of adding a row.
        AthleteRace athleteRace = athleteRaceList.findByRace(raceName);
        if (athleteRace == null) {
            athleteRace = new AthleteRace();
            athleteRace.setRaceName(raceName);
            athleteRace.setAthlete(dataAthlete);
            athleteRaceList.add(athleteRace);
        } else {
            athleteRace.setAthlete(dataAthlete);
            athleteRaceList.replaceByRace(raceName, dataAthlete);
        }
        myPrefs.userInscription().put(gson.toJson(athleteRaceList));

        // Faking the inscription
        callback.onSuccess(null);
    }

    @Override
    public void deleteAthleteInscription(String raceName, final DefaultCallback<Boolean> callback) {
        Gson gson = new Gson();
        AthleteRaceList athleteRaceList;
        try {
            String saved = myPrefs.userInscription().getOr("[]");
            athleteRaceList = gson.fromJson(saved, AthleteRaceList.class);
        } catch (Exception e) {
            athleteRaceList = new AthleteRaceList();
        }

        // deleteByRace reports whether an entry was removed. The list is written back either way,
        // so a race that was never inscribed still ends with success == false and the callback is
        // still called.
        boolean success = athleteRaceList.deleteByRace(raceName);
        myPrefs.userInscription().put(gson.toJson(athleteRaceList));
        callback.onSuccess(success);
    }

    @Override
    public void getAthleteInscription(String raceName, DefaultCallback<DataAthlete> callback) {
        Gson gson = new Gson();
        AthleteRaceList athleteRaceList;
        try {
            String saved = myPrefs.userInscription().getOr("[]");
            athleteRaceList = gson.fromJson(saved, AthleteRaceList.class);
        } catch (Exception e) {
            athleteRaceList = new AthleteRaceList();
        }

        // An unknown race is reported as a success with a null athlete, not as a failure.
        AthleteRace athleteRace = athleteRaceList.findByRace(raceName);
        if (athleteRace != null) {
            callback.onSuccess(athleteRace.getAthlete());
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    public void postLocation(String athleteId, String event, com.allefen.core_copernico.model.Location location, DefaultCallback<Boolean> callback) {
        // Both writes are issued at once. The cache gets the new location whether or not the cloud
        // call succeeds, and its callback is null, so cache errors go unreported.
        dsCloud.postLocation(athleteId, event, location, callback);
        dsCache.postLocation(athleteId, event, location, null);
    }

    /**
     * Allows a cloud fetch unless one was recorded for this athlete and event within
     * MAX_LOCATION_CLOUD_FETCH. Example: a fetch recorded at 1000 blocks a check at 20000 (19000
     * <= 30000) but allows one at 40000 (39000 > 30000). With cacheNow the allowed fetch is
     * recorded at once, before the cloud call returns.
     */
    private boolean canFetchLocationFromCloud(String athleteId, String event, boolean cacheNow) {
        boolean canFetchFromCloud = true;
        // Checking if has been fetched from cloud already
        if(fetchedLocationTime.containsKey(athleteId + "." + event)) {
            Long time = fetchedLocationTime.get(athleteId + "." + event);
            if(time != null) {
                if(System.currentTimeMillis() - time <= MAX_LOCATION_CLOUD_FETCH) {
                    canFetchFromCloud = false;
                }
            }
        }
        // The time is recorded only when a fetch is allowed. Checks made during a blocked window
        // therefore do not push the window further out.
        if(canFetchFromCloud && cacheNow) {
            fetchedLocationTime.put(athleteId + "." + event, System.currentTimeMillis());
        }
        return canFetchFromCloud;
    }

    @Override
    public void getLocation(final String athleteId, final String event, final AthleteLocationUpdateListener callback) {
        // Shared between the local hook and the final callback. Despite its name, it holds a
        // cached location that is too old to return directly, kept as a fallback.
        final AtomicReference<Location> cloudLocation = new AtomicReference<>();
        new CacheCloudDataStoreFetcher<Location>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<Location> result) {
                // When throttled, the cloud is skipped and an empty failure (null, 0) is reported
                // instead.
                if(canFetchLocationFromCloud(athleteId, event, true)) {
                    dsCloud.getLocation(athleteId, event, result);
                }
                else {
                    result.onFailure(null, 0);
                }
            }

            @Override
            public void fetchRamDataStore(final DefaultCallback<Location> result) {
                dsCache.getLocation(athleteId, event, new DefaultCallback<Location>() {
                    @Override
                    public void onSuccess(Location entity) {
                        // Checking if is the latest location or not
                        if (entity != null && entity.getTimestamp() != null) {
                            // The timestamp is compared with currentTimeMillis, so it is read as
                            // milliseconds. Example: a timestamp of 100000 checked at 250000 is
                            // 150000 old, more than MAX_LOCATION_LIFETIME, so it is kept in
                            // cloudLocation and reported as a miss.
                            if(System.currentTimeMillis() - entity.getTimestamp() <= MAX_LOCATION_LIFETIME) {
                                result.onSuccess(entity);
                            }
                            else {
                                // Keeping the location from local cache for threshold in case of cloud not being available
                                cloudLocation.set(entity);
                                result.onFailure(null, 0);
                            }
                        }
                        else {
                            // A missing entry or timestamp is a plain miss with no fallback kept.
                            result.onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        result.onFailure(error,code);
                    }
                });
            }

            @Override
            public void storeRamDataStore(Location value) {
                // Cache is updated through postLocation and patchLocation
            }
        }.fetch(new DefaultCallback<Location>() {
            @Override
            public void onSuccess(Location entity) {
                // The listener receives the fetched location together with any stale cached one,
                // which is null when none was kept.
                if(entity.isValid()) {
                    callback.onSuccess(entity, cloudLocation.get());
                }
                else {
                    // An invalid location is handled as a failure
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Fall back to the outdated cached location, if there is one
                if(cloudLocation.get() != null) {
                    // When there is no usable fresh location, the stale cached one is delivered as
                    // a success with null as its second argument. This also covers an invalid
                    // fetched location.
                    callback.onSuccess(cloudLocation.get(),null);
                }
                else {
                    // The original code is dropped, and 0 is always passed on.
                    callback.onFailure(error, 0);
                }
            }
        });
    }

    @Override
    public void patchLocation(String athleteId, String event, Location location) {
        // Updates only the in-memory cache, without a cloud call or a callback. A following
        // getLocation can then be answered from the cache if the timestamp is recent enough.
        dsCache.postLocation(athleteId, event, location, null);
    }

    @Override
    public void get(String athleteId, DefaultCallback<Athlete> callback) {
        // Uncached pass-through to the cloud store.
        dsCloud.get(athleteId, callback);
    }

    @Override
    public void getBitmap(final String url, final DefaultCallback<Bitmap> callback) {
        new CacheCloudDataStoreFetcher<Bitmap>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<Bitmap> result) {
                // Bitmaps use the disk store as their local layer. Cloud results are written back
                // through getBitmapBounced with a null callback.
                dsDisk.getBitmap(url, result);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<Bitmap> result) {
                dsCloud.getBitmap(url, result);
            }

            @Override
            public void storeRamDataStore(Bitmap value) {
                dsDisk.getBitmapBounced(url, value, null);
            }
        }.fetch(callback);
    }

    @Override
    public void invalidateAnyCache() {
        // Clears athlete data on all three stores, the cloud store included.
        dsDisk.invalidateAthletes();
        dsCache.invalidateAthletes();
        dsCloud.invalidateAthletes();
    }

    @Override
    public void invalidateAthlete(String race, String athleteId) {
        // Clears one athlete from the cache and disk stores only. The cloud store is not asked to
        // invalidate it.
        dsCache.invalidateAthlete(race, athleteId);
        dsDisk.invalidateAthlete(race, athleteId);
    }
}
