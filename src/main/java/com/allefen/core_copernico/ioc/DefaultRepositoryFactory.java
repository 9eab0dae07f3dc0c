/*
 * Builds each repository once, on first request, by combining data stores from a
 * DefaultDataStoreFactory that it creates and owns. Because that data store factory also caches,
 * the same store instance is used by every repository it is given to. Prefs passed to the athlete
 * repository and prefs returned by provideCopernicoPrefs are the same object.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.repository.athlete.AthleteRepository;
import com.allefen.core_copernico.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_copernico.repository.photo.PhotoRepository;
import com.allefen.core_copernico.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_copernico.repository.race.RaceRepository;
import com.allefen.core_copernico.repository.race.RaceRepositoryImpl;
import com.allefen.core_copernico.repository.ranking.RankingRepository;
import com.allefen.core_copernico.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepository;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepositoryImpl;
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepository;
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepositoryImpl;

import okhttp3.OkHttpClient;

class DefaultRepositoryFactory {
    /**
     * Created in the constructor and never exposed. Two repository factories would therefore each
     * hold separate stores and a separate database instance.
     */
    private final DefaultDataStoreFactory dataStoreModule;

    private AthleteRepository instanceAthleteRepository;

    private PhotoRepository instancePhotoRepository;

    private RaceRepository instanceRaceRepository;

    private RankingRepository instanceRankingRepository;

    private SubscriptionRepository instanceSubscriptionRepository;

    private VirtualRacesRepository instanceVirtualRacesRepository;

    DefaultRepositoryFactory(Context context, SharedPreferences sharedPreferences, OkHttpClient okHttpClient, boolean multiEvent) {
        this.dataStoreModule = new DefaultDataStoreFactory(context, sharedPreferences, okHttpClient, multiEvent);
    }

    AthleteRepository provideAthleteRepository() {
        if(instanceAthleteRepository == null) {
            // The order is prefs, cloud, cache, disk. The three stores share the IAthleteDataStore
            // type, so swapping them would still compile but would wire the wrong layers.
            instanceAthleteRepository = new AthleteRepositoryImpl(dataStoreModule.provideCopernicoPrefs(),
                    dataStoreModule.provideAthleteDataStoreCloud(),
                    dataStoreModule.provideIAthleteDataStoreCache(),
                    dataStoreModule.provideIAthleteDataStoreDisk());
        }
        return instanceAthleteRepository;
    }

    PhotoRepository providePhotoRepository() {
        if(instancePhotoRepository == null) {
            instancePhotoRepository = new PhotoRepositoryImpl(dataStoreModule.providePhotoApiDao());
        }
        return instancePhotoRepository;
    }

    RaceRepository provideRaceRepository() {
        if(instanceRaceRepository == null) {
            // Both arguments are IRaceDataStore, so the compiler cannot catch a swap of the
            // cloud-then-cache order.
            instanceRaceRepository = new RaceRepositoryImpl(dataStoreModule.provideIRaceDataStoreCloud(),
                    dataStoreModule.provideIRaceDataStoreCache());
        }
        return instanceRaceRepository;
    }

    RankingRepository provideRankingRepository() {
        if(instanceRankingRepository == null) {
            instanceRankingRepository = new RankingRepositoryImpl(dataStoreModule.provideIRankingDataStore());
        }
        return instanceRankingRepository;
    }

    SubscriptionRepository provideSubscriptionRepository() {
        if(instanceSubscriptionRepository == null) {
            // Same type for both arguments here too; the cloud store must come first and the cache
            // second.
            instanceSubscriptionRepository = new SubscriptionRepositoryImpl(dataStoreModule.provideISubscriptionDataStoreCloud(),
                    dataStoreModule.provideISubscriptionDataStoreCache());
        }
        return instanceSubscriptionRepository;
    }

    VirtualRacesRepository provideVirtualRacesRepository() {
        if (instanceVirtualRacesRepository == null) {
            // Cloud first, disk second; both are IVirtualRacesDataStore.
            instanceVirtualRacesRepository = new VirtualRacesRepositoryImpl(dataStoreModule.provideCloudVirtualRacesDataStore(),
                    dataStoreModule.provideDiskVirtualRacesDataStore());
        }
        return instanceVirtualRacesRepository;
    }

    CopernicoPrefs_ provideCopernicoPrefs() {
        // Delegates so that callers receive the exact prefs instance held by the athlete
        // repository.
        return dataStoreModule.provideCopernicoPrefs();
    }


}
