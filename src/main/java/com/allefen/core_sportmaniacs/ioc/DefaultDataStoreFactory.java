/*
 * Builds and caches the lowest layer of the object graph: the data stores that
 * DefaultRepositoryFactory combines into repositories. Each provide method creates its store on
 * the first call and returns the same object afterwards, so every repository asking for a given
 * store gets one shared instance for the life of this factory. Cloud stores get the shared HTTP
 * client and a fresh Gson, and most also get the shared preferences. Disk stores are built from
 * the Android context or the generated prefs object, and cache stores only from a lifespan value.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_sportmaniacs.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.IAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.club.CloudClubDataStore;
import com.allefen.core_sportmaniacs.datastore.club.IClubDataStore;
import com.allefen.core_sportmaniacs.datastore.inscription.CloudInscriptionDataStore;
import com.allefen.core_sportmaniacs.datastore.inscription.IInscriptionDataStore;
import com.allefen.core_sportmaniacs.datastore.lead.CloudLeadDataStore;
import com.allefen.core_sportmaniacs.datastore.lead.ILeadDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.CachePhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.CloudPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.DiskPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.IPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.datastore.race.CacheRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.race.CloudRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.race.IRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CacheRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.DiskRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.IRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.rankingnew.CacheRankingNewDataStore;
import com.allefen.core_sportmaniacs.datastore.rankingnew.CloudRankingNewDataStore;
import com.allefen.core_sportmaniacs.datastore.rankingnew.DiskRankingNewDataStore;
import com.allefen.core_sportmaniacs.datastore.rankingnew.IRankingNewDataStore;
import com.allefen.core_sportmaniacs.datastore.user.CloudUserDataStore;
import com.allefen.core_sportmaniacs.datastore.user.DiskUserDataStore;
import com.allefen.core_sportmaniacs.datastore.user.IUserDataStore;

import okhttp3.OkHttpClient;

/* package */ class DefaultDataStoreFactory {

    /**
     * Base lifespan value handed to store constructors. The per-domain fields below are sized
     * against it: ranking uses 7200000, twelve times this value, and athlete uses 300000, half of
     * it.
     */
    private static final int DEFAULT_LIFESPAN = 600000;
    /**
     * Race and photo both use the default. For race, only the cache store receives it, because no
     * disk race store is built here.
     */
    final private int lifeSpanRace = DEFAULT_LIFESPAN;
    /**
     * Goes only to the two ranking cache stores; the ranking disk stores are constructed without
     * any lifespan.
     */
    final private int lifeSpanRanking = 7200000;
    final private int lifeSpanPhoto = DEFAULT_LIFESPAN;
    /**
     * Passed to both the disk and the cache athlete stores, so changing it affects both layers at
     * once.
     */
    final private int lifeSpanAthlete = 300000;

    /**
     * Constructor inputs are kept as given and reused for every store built later, so all cloud
     * stores share one OkHttpClient and, where they take it, one SharedPreferences object.
     */
    private final Context context;
    private final OkHttpClient okHttpClient;
    private final SharedPreferences sharedPreferences;
    /**
     * Only the lead store receives this URL.
     */
    private final String api_copernico_url;
    private final SportmaniacsPrefs_ sportmaniacsPrefs;

    /**
     * Lazily filled instances, one per store role, where null means not built yet. Disk, cache and
     * cloud variants of one domain are separate objects even though they share an interface type.
     */
    private IAthleteDataStore instanceIAthleteDataStoreDisk;
    private IAthleteDataStore instanceIAthleteDataStoreCache;
    private IAthleteDataStore instanceIAthleteDataStoreCloud;
    private IInscriptionDataStore instanceIInscriptionDataStore;
    private ILeadDataStore instanceILeadDataStore;
    private IPhotoDataStore instanceIPhotoDataStoreDisk;
    private IPhotoDataStore instanceIPhotoDataStoreCache;
    private IPhotoDataStore instanceIPhotoDataStoreCloud;
    private IRaceDataStore instanceIRaceDataStoreCloud;
    private IRaceDataStore instanceIRaceDataStoreCache;
    private IRankingDataStore instanceIRankingDataStoreDisk;
    private IRankingDataStore instanceIRankingDataStoreCache;
    private IRankingDataStore instanceIRankingDataStoreCloud;
    private IRankingNewDataStore instanceIRankingNewDataStoreDisk;
    private IRankingNewDataStore instanceIRankingNewDataStoreCache;
    private IRankingNewDataStore instanceIRankingNewDataStoreCloud;
    private IUserDataStore instanceIUserDataStoreCloud;
    private IUserDataStore instanceIUserDataStoreDisk;
    private IClubDataStore instanceClubDataStoreCloud;

    /* package */ DefaultDataStoreFactory(final Context context,
                                          final OkHttpClient okHttpClient,
                                          final SharedPreferences sharedPreferences,
                                          final String api_copernico_url,
                                          final SportmaniacsPrefs_ sportmaniacsPrefs) {
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.sharedPreferences = sharedPreferences;
        this.api_copernico_url = api_copernico_url;
        this.sportmaniacsPrefs = sportmaniacsPrefs;
    }

    /**
     * Returns a new Gson on each call, so every cloud or disk store that takes one holds its own
     * rather than a shared instance.
     */
    private Gson provideGson() {
        return new Gson();
    }

    /*package*/ IAthleteDataStore provideIAthleteDataStoreDisk() {
        // First call builds the disk store; later calls return that same object, so every
        // repository using it works on one instance.
        if (instanceIAthleteDataStoreDisk == null) {
            instanceIAthleteDataStoreDisk = new DiskAthleteDataStore(context, lifeSpanAthlete);
        }
        return instanceIAthleteDataStoreDisk;
    }

    /*package*/ IAthleteDataStore provideIAthleteDataStoreCache() {
        if (instanceIAthleteDataStoreCache == null) {
            instanceIAthleteDataStoreCache = new CacheAthleteDataStore(lifeSpanAthlete);
        }
        return instanceIAthleteDataStoreCache;
    }

    /*package*/ IAthleteDataStore provideIAthleteDataStoreCloud() {
        // Cloud athlete store combines the shared client, a fresh Gson and the shared preferences;
        // the same three inputs are used for inscription, photo, race, ranking and club.
        if (instanceIAthleteDataStoreCloud == null) {
            instanceIAthleteDataStoreCloud = new CloudAthleteDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIAthleteDataStoreCloud;
    }

    /*package*/ IInscriptionDataStore provideIInscriptionDataStore() {
        if (instanceIInscriptionDataStore == null) {
            instanceIInscriptionDataStore = new CloudInscriptionDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIInscriptionDataStore;
    }

    /*package*/ ILeadDataStore provideILeadDataStore() {
        if (instanceILeadDataStore == null) {
            // Lead is the only store given api_copernico_url in addition to the client, Gson and
            // preferences.
            instanceILeadDataStore = new CloudLeadDataStore(okHttpClient, provideGson(), sharedPreferences, api_copernico_url);
        }
        return instanceILeadDataStore;
    }

    /*package*/ IPhotoDataStore provideIPhotoDataStoreDisk() {
        if (instanceIPhotoDataStoreDisk == null) {
            instanceIPhotoDataStoreDisk = new DiskPhotoDataStore(context, lifeSpanPhoto);
        }
        return instanceIPhotoDataStoreDisk;
    }

    /*package*/ IPhotoDataStore provideIPhotoDataStoreCache() {
        if (instanceIPhotoDataStoreCache == null) {
            instanceIPhotoDataStoreCache = new CachePhotoDataStore(lifeSpanPhoto);
        }
        return instanceIPhotoDataStoreCache;
    }

    /*package*/ IPhotoDataStore provideIPhotoDataStoreCloud() {
        if (instanceIPhotoDataStoreCloud == null) {
            instanceIPhotoDataStoreCloud = new CloudPhotoDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIPhotoDataStoreCloud;
    }

    /*package*/ IRaceDataStore provideIRaceDataStoreCloud() {
        if (instanceIRaceDataStoreCloud == null) {
            instanceIRaceDataStoreCloud = new CloudRaceDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIRaceDataStoreCloud;
    }

    /*package*/ IRaceDataStore provideIRaceDataStoreCache() {
        if (instanceIRaceDataStoreCache == null) {
            // The race cache is the only race store that receives a lifespan.
            instanceIRaceDataStoreCache = new CacheRaceDataStore(lifeSpanRace);
        }
        return instanceIRaceDataStoreCache;
    }

    /*package*/ IRankingDataStore provideIRankingDataStoreDisk() {
        if (instanceIRankingDataStoreDisk == null) {
            // Unlike the athlete and photo disk stores, this one receives only the context and no
            // lifespan.
            instanceIRankingDataStoreDisk = new DiskRankingDataStore(context);
        }
        return instanceIRankingDataStoreDisk;
    }

    public IRankingDataStore provideIRankingDataStoreCache() {
        if (instanceIRankingDataStoreCache == null) {
            // Accessible outside the package, but it still returns the same cached object the
            // ranking repository holds.
            instanceIRankingDataStoreCache = new CacheRankingDataStore(lifeSpanRanking);
        }
        return instanceIRankingDataStoreCache;
    }

    /*package*/ IRankingDataStore provideIRankingDataStoreCloud() {
        if (instanceIRankingDataStoreCloud == null) {
            instanceIRankingDataStoreCloud = new CloudRankingDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIRankingDataStoreCloud;
    }

    /*package*/ IRankingNewDataStore provideIRankingNewDataStoreDisk() {
        if (instanceIRankingNewDataStoreDisk == null) {
            // Built like the older ranking disk store, from the context alone, but it is a
            // separate object of a separate interface type.
            instanceIRankingNewDataStoreDisk = new DiskRankingNewDataStore(context);
        }
        return instanceIRankingNewDataStoreDisk;
    }

    public IRankingNewDataStore provideIRankingNewDataStoreCache() {
        if (instanceIRankingNewDataStoreCache == null) {
            instanceIRankingNewDataStoreCache = new CacheRankingNewDataStore(lifeSpanRanking);
        }
        return instanceIRankingNewDataStoreCache;
    }

    /*package*/ IRankingNewDataStore provideIRankingNewDataStoreCloud() {
        if (instanceIRankingNewDataStoreCloud == null) {
            instanceIRankingNewDataStoreCloud = new CloudRankingNewDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceIRankingNewDataStoreCloud;
    }

    /*package*/ IUserDataStore provideIUserDataStoreCloud() {
        if (instanceIUserDataStoreCloud == null) {
            // The cloud user store is the only cloud store built without the shared preferences.
            instanceIUserDataStoreCloud = new CloudUserDataStore(okHttpClient, provideGson());
        }
        return instanceIUserDataStoreCloud;
    }

    /*package*/ IUserDataStore provideIUserDataStoreDisk() {
        if (instanceIUserDataStoreDisk == null) {
            // Backed by the generated SportmaniacsPrefs_ object rather than the context, unlike
            // every other disk store here.
            instanceIUserDataStoreDisk = new DiskUserDataStore(sportmaniacsPrefs, provideGson());
        }
        return instanceIUserDataStoreDisk;
    }

    public IClubDataStore provideClubDataStore() {
        // Club has only a cloud store; the field name carries the Cloud suffix even though the
        // method name does not.
        if (instanceClubDataStoreCloud == null) {
            instanceClubDataStoreCloud = new CloudClubDataStore(okHttpClient, provideGson(), sharedPreferences);
        }
        return instanceClubDataStoreCloud;
    }
}
