/*
 * Builds the data stores (cloud, cache and disk) and the photo DAO that the repositories combine.
 * Each provide method creates its object on the first call, keeps it in a field, and returns that
 * same object on every later call from this factory. All cloud stores share the Context,
 * SharedPreferences and OkHttpClient given to the constructor. The Room-style database is opened
 * only when the disk athlete store is first requested. The three cache stores get only a lifespan
 * value, so they stay independent of the network and preference objects.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.IAthleteDataStore;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.core_copernico.datastore.dao.db.AppDatabase;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.datastore.race.CacheRaceDataStore;
import com.allefen.core_copernico.datastore.race.CloudRaceDataStore;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_copernico.datastore.ranking.IRankingDataStore;
import com.allefen.core_copernico.datastore.subscription.CacheSubscriptionDataStore;
import com.allefen.core_copernico.datastore.subscription.CloudSubscriptionDataStore;
import com.allefen.core_copernico.datastore.subscription.ISubscriptionDataStore;
import com.allefen.core_copernico.datastore.virtualraces.CloudVirtualRacesDataStore;
import com.allefen.core_copernico.datastore.virtualraces.DiskVirtualRacesDataStore;
import com.allefen.core_copernico.datastore.virtualraces.IVirtualRacesDataStore;

import okhttp3.OkHttpClient;

class DefaultDataStoreFactory {
    /**
     * Evaluates to 30000. It is passed unchanged as the lifespan of the athlete, race and
     * subscription cache stores.
     */
    private static final int DEFAULT_LIFESPAN = 30 * 1000;
    private final Context context;
    //Prefs
    private final SharedPreferences sharedPreferences;
    private final OkHttpClient okHttpClient;
    /**
     * Forwarded only to CloudAthleteDataStore; no other store receives it.
     */
    private final boolean multiEvent;
    /**
     * All three lifespans are final and equal DEFAULT_LIFESPAN, so a per-type lifespan can only be
     * changed here.
     */
    private final int lifeSpanSubscriptions = DEFAULT_LIFESPAN;
    private final int lifeSpanAthletes = DEFAULT_LIFESPAN;
    private final int lifeSpanRace = DEFAULT_LIFESPAN;
    /**
     * This and every field below it stay null until their provide method runs for the first time.
     */
    private AppDatabase instanceAppDatabase;
    private CopernicoPrefs_ instanceCopernicoPrefs;
    private IAthleteDataStore instanceIAthleteDataStoreCloud;
    private IAthleteDataStore instanceIAthleteDataStoreCache;
    private IAthleteDataStore instanceIAthleteDataStoreDisk;
    private PhotoApiDao instancePhotoApiDao;
    private IRaceDataStore instanceIRaceDataStoreCloud;
    private IRaceDataStore instanceIRaceDataStoreCache;
    private IRankingDataStore instanceIRankingDataStore;
    private ISubscriptionDataStore instanceISubscriptionDataStoreCloud;
    private ISubscriptionDataStore instanceISubscriptionDataStoreCache;
    private IVirtualRacesDataStore instanceCloudVirtualRacesDataStore;
    private IVirtualRacesDataStore instanceDiskVirtualRacesDataStore;

    DefaultDataStoreFactory(Context context, SharedPreferences sharedPreferences, OkHttpClient okHttpClient, boolean multiEvent) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.okHttpClient = okHttpClient;
        this.multiEvent = multiEvent;
    }

    /**
     * Not cached: each cloud store and the photo DAO get their own Gson instance.
     */
    private Gson provideGson() {
        return new Gson();
    }

    /**
     * Private and called only from provideIAthleteDataStoreDisk, so the database is created only
     * once a disk athlete store is needed.
     */
    private AppDatabase provideAppDatabase() {
        if (instanceAppDatabase == null) {
            instanceAppDatabase = AppDatabase.createDatabase(context);
        }
        return instanceAppDatabase;
    }

    //Prefs
    CopernicoPrefs_ provideCopernicoPrefs() {
        // Built from the Context alone. It is separate from the sharedPreferences field that is
        // passed to the cloud stores.
        if (instanceCopernicoPrefs == null) {
            instanceCopernicoPrefs = new CopernicoPrefs_(context);
        }
        return instanceCopernicoPrefs;
    }

    IAthleteDataStore provideAthleteDataStoreCloud() {
        if (instanceIAthleteDataStoreCloud == null) {
            // The only store that receives multiEvent.
            instanceIAthleteDataStoreCloud = new CloudAthleteDataStore(okHttpClient, provideGson(), sharedPreferences, multiEvent);
        }
        return instanceIAthleteDataStoreCloud;
    }

    IAthleteDataStore provideIAthleteDataStoreCache() {
        if (instanceIAthleteDataStoreCache == null) {
            // A repository must pair this cache with the cloud store itself. The cache has no link
            // to the network.
            instanceIAthleteDataStoreCache = new CacheAthleteDataStore(lifeSpanAthletes);
        }
        return instanceIAthleteDataStoreCache;
    }

    IAthleteDataStore provideIAthleteDataStoreDisk() {
        if (instanceIAthleteDataStoreDisk == null) {
            // Shares the lazily created database, so the first call here also opens it.
            instanceIAthleteDataStoreDisk = new DiskAthleteDataStore(context, provideAppDatabase());
        }
        return instanceIAthleteDataStoreDisk;
    }

    PhotoApiDao providePhotoApiDao() {
        if (instancePhotoApiDao == null) {
            // Photos go through a DAO, not an IAthleteDataStore-style interface, and have no cache
            // or disk counterpart.
            instancePhotoApiDao = new PhotoApiDaoImpl(okHttpClient, provideGson(), sharedPreferences);
        }
        return instancePhotoApiDao;
    }

    IRaceDataStore provideIRaceDataStoreCloud() {
        if (instanceIRaceDataStoreCloud == null) {
            instanceIRaceDataStoreCloud = new CloudRaceDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIRaceDataStoreCloud;
    }

    IRaceDataStore provideIRaceDataStoreCache() {
        if (instanceIRaceDataStoreCache == null) {
            instanceIRaceDataStoreCache = new CacheRaceDataStore(lifeSpanRace);
        }
        return instanceIRaceDataStoreCache;
    }

    IRankingDataStore provideIRankingDataStore() {
        if (instanceIRankingDataStore == null) {
            // Rankings have only a cloud store, with no cache layer.
            instanceIRankingDataStore = new CloudRankingDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIRankingDataStore;
    }

    ISubscriptionDataStore provideISubscriptionDataStoreCloud() {
        if (instanceISubscriptionDataStoreCloud == null) {
            instanceISubscriptionDataStoreCloud = new CloudSubscriptionDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceISubscriptionDataStoreCloud;
    }

    ISubscriptionDataStore provideISubscriptionDataStoreCache() {
        if (instanceISubscriptionDataStoreCache == null) {
            instanceISubscriptionDataStoreCache = new CacheSubscriptionDataStore(lifeSpanSubscriptions);
        }
        return instanceISubscriptionDataStoreCache;
    }

    IVirtualRacesDataStore provideCloudVirtualRacesDataStore() {
        if (instanceCloudVirtualRacesDataStore == null) {
            instanceCloudVirtualRacesDataStore = new CloudVirtualRacesDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceCloudVirtualRacesDataStore;
    }

    IVirtualRacesDataStore provideDiskVirtualRacesDataStore() {
        if (instanceDiskVirtualRacesDataStore == null) {
            // Unlike the disk athlete store, this disk store is backed by sharedPreferences rather
            // than the database.
            instanceDiskVirtualRacesDataStore = new DiskVirtualRacesDataStore(context, sharedPreferences);
        }
        return instanceDiskVirtualRacesDataStore;
    }

}
