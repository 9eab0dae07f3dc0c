/*
 * Builds and caches the repository layer between the service factory and the data stores. It owns
 * a private DefaultDataStoreFactory created from its own constructor arguments. Each provide
 * method assembles its repository on the first call from the stores that factory hands out, then
 * returns the same repository on later calls. Because the store factory also caches, a repository
 * and any later request for one of its stores reach the same store object.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.club.ClubRepository;
import com.allefen.core_sportmaniacs.repository.club.ClubRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepository;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepository;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.race.RaceRepository;
import com.allefen.core_sportmaniacs.repository.race.RaceRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.rankingnew.RankingRepositoryImplNew;
import com.allefen.core_sportmaniacs.repository.rankingnew.RankingRepositoryNew;
import com.allefen.core_sportmaniacs.repository.user.AppUserRepository;
import com.allefen.core_sportmaniacs.repository.user.AppUserRepositoryImpl;

import okhttp3.OkHttpClient;

/* package */ class DefaultRepositoryFactory {

    /**
     * Created in the constructor and never replaced, so all repositories from this factory draw on
     * one set of stores.
     */
    private final DefaultDataStoreFactory dataStoreFactory;

    /**
     * Each field stays null until its matching provide method first runs.
     */
    private AthleteRepository instanceAthleteRepository;
    private InscriptionRepository instanceInscriptionRepository;
    private LeadRepository instanceLeadRepository;
    private PhotoRepository instancePhotoRepository;
    private RaceRepository instanceRaceRepository;
    private RankingRepository instanceRankingRepository;
    private RankingRepositoryNew instanceRankingNewRepository;
    private AppUserRepository instanceAppUserRepository;
    private ClubRepository instanceClubRepository;

    /* package */ DefaultRepositoryFactory(Context context, OkHttpClient okHttpClient, SharedPreferences sharedPreferences, String api_copernico_url, SportmaniacsPrefs_ sportmaniacsPrefs) {
        // The store factory is built eagerly, but it creates no store until a repository asks for
        // one.
        this.dataStoreFactory = new DefaultDataStoreFactory(context, okHttpClient, sharedPreferences, api_copernico_url, sportmaniacsPrefs);
    }

    /*package*/ AthleteRepository provideAthleteRepository() {
        if (instanceAthleteRepository == null) {
            // Arguments are positional and all of the same interface type, so disk, cache and
            // cloud must stay in the order the constructor expects; a swap would still compile.
            instanceAthleteRepository = new AthleteRepositoryImpl(dataStoreFactory.provideIAthleteDataStoreDisk(), dataStoreFactory.provideIAthleteDataStoreCache(), dataStoreFactory.provideIAthleteDataStoreCloud());
        }
        return instanceAthleteRepository;
    }

    /*package*/ InscriptionRepository provideInscriptionRepository() {
        if (instanceInscriptionRepository == null) {
            instanceInscriptionRepository = new InscriptionRepositoryImpl(dataStoreFactory.provideIInscriptionDataStore());
        }
        return instanceInscriptionRepository;
    }

    /*package*/ LeadRepository provideLeadRepository() {
        if (instanceLeadRepository == null) {
            instanceLeadRepository = new LeadRepositoryImpl(dataStoreFactory.provideILeadDataStore());
        }
        return instanceLeadRepository;
    }

    /*package*/ PhotoRepository providePhotoRepository() {
        if (instancePhotoRepository == null) {
            instancePhotoRepository = new PhotoRepositoryImpl(dataStoreFactory.provideIPhotoDataStoreDisk(), dataStoreFactory.provideIPhotoDataStoreCache(), dataStoreFactory.provideIPhotoDataStoreCloud());
        }
        return instancePhotoRepository;
    }

    /*package*/ RaceRepository provideRaceRepository() {
        if (instanceRaceRepository == null) {
            // Race takes cloud first, then cache, unlike the disk, cache, cloud order used for
            // athlete, photo and ranking.
            instanceRaceRepository = new RaceRepositoryImpl(dataStoreFactory.provideIRaceDataStoreCloud(), dataStoreFactory.provideIRaceDataStoreCache());
        }
        return instanceRaceRepository;
    }

    /*package*/ RankingRepository provideRankingRepository() {
        if (instanceRankingRepository == null) {
            // On first call this also triggers creation of all three ranking stores, since each
            // store accessor builds lazily.
            instanceRankingRepository = new RankingRepositoryImpl(dataStoreFactory.provideIRankingDataStoreDisk(), dataStoreFactory.provideIRankingDataStoreCache(), dataStoreFactory.provideIRankingDataStoreCloud());
        }
        return instanceRankingRepository;
    }

    /*package*/ RankingRepositoryNew provideRankingNewRepository() {
        if (instanceRankingNewRepository == null) {
            // Uses three stores of a separate interface type, so it shares no store with the older
            // ranking repository.
            instanceRankingNewRepository = new RankingRepositoryImplNew(dataStoreFactory.provideIRankingNewDataStoreDisk(), dataStoreFactory.provideIRankingNewDataStoreCache(), dataStoreFactory.provideIRankingNewDataStoreCloud());
        }
        return instanceRankingNewRepository;
    }

    /*package*/ AppUserRepository provideAppUserRepository() {
        if (instanceAppUserRepository == null) {
            // The user repository receives cloud before disk, the reverse of the other multi-store
            // repositories.
            instanceAppUserRepository = new AppUserRepositoryImpl(dataStoreFactory.provideIUserDataStoreCloud(), dataStoreFactory.provideIUserDataStoreDisk());
        }
        return instanceAppUserRepository;
    }

    public ClubRepository provideClubRepository() {
        if (instanceClubRepository == null) {
            // Club is backed only by the cloud store.
            instanceClubRepository = new ClubRepositoryImpl(dataStoreFactory.provideClubDataStore());
        }
        return instanceClubRepository;
    }

}
