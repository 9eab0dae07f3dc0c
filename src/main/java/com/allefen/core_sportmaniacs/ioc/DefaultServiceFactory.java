/*
 * Public entry point that wires the whole service graph from a context and two base URLs. The
 * constructor sets the global Sportmaniacs base URL and prepares the preferences, the prefs object
 * and the HTTP client. It then hands them to a private repository factory. Each service accessor
 * lazily builds its service from the matching repository and caches it, so services, repositories
 * and stores are created on demand and reused on later calls.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteServiceImpl;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.club.ClubServiceImpl;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionServiceImpl;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.lead.LeadServiceImpl;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.photo.PhotoServiceImpl;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.race.RaceServiceImpl;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.ranking.RankingServiceImpl;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceImplNew;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_sportmaniacs.service.user.AppUserServiceImpl;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;

/**
 * A second instance would build its own repositories and stores, sharing with the first only the
 * static base URL written in the constructor.
 */
public class DefaultServiceFactory implements CSServiceFactory {

    /**
     * Sole link to the lower layers; built once in the constructor.
     */
    private final DefaultRepositoryFactory repositoryFactory;

    /**
     * Service instances, each null until its accessor first runs.
     */
    private AthleteService instanceAthleteService;
    private InscriptionService instanceInscriptionService;
    private LeadService instanceLeadService;
    private PhotoService instancePhotoService;
    private RaceService instanceRaceService;
    private RankingService instanceRankingService;
    private RankingServiceNew instanceRankingServiceNew;
    private AppUserService instanceAppUserService;
    private ClubService instanceClubService;

    public DefaultServiceFactory(Context context, String api_copernico_url, String api_sportmaniacs_url) {
        // Writes a static field, so the value is global and the last factory constructed decides
        // it.
        Constants.BASEURL.BASE_SPORTMANIACS = api_sportmaniacs_url;
        // Preferences named core_sm are obtained through PreferenceUtils and passed down to the
        // cloud stores.
        SharedPreferences sharedPreferences = PreferenceUtils.getSharedPreferences(context, "core_sm");
        SportmaniacsPrefs_ sportmaniacsPrefs = new SportmaniacsPrefs_(context);
        // One client is created here and shared by every cloud store through the lower factories.
        OkHttpClient okHttpClient = OkHttpUtil.provideOkHttpClient();
        // api_copernico_url is passed down and ends up only in the lead store.
        this.repositoryFactory = new DefaultRepositoryFactory(context, okHttpClient, sharedPreferences, api_copernico_url, sportmaniacsPrefs);
    }

    @Override
    public AthleteService provideAthleteService() {
        if (instanceAthleteService == null) {
            // The repository accessor also caches, so the service keeps the same repository that
            // any later call to that accessor returns.
            instanceAthleteService = new AthleteServiceImpl(repositoryFactory.provideAthleteRepository());
        }
        return instanceAthleteService;
    }

    @Override
    public InscriptionService provideInscriptionService() {
        if (instanceInscriptionService == null) {
            instanceInscriptionService = new InscriptionServiceImpl(repositoryFactory.provideInscriptionRepository());
        }
        return instanceInscriptionService;
    }

    @Override
    public LeadService provideLeadService() {
        if (instanceLeadService == null) {
            instanceLeadService = new LeadServiceImpl(repositoryFactory.provideLeadRepository());
        }
        return instanceLeadService;
    }

    @Override
    public PhotoService providePhotoService() {
        if (instancePhotoService == null) {
            // First call also creates the disk, cache and cloud photo stores through the
            // repository factory.
            instancePhotoService = new PhotoServiceImpl(repositoryFactory.providePhotoRepository());
        }
        return instancePhotoService;
    }

    @Override
    public RaceService provideRaceService() {
        if (instanceRaceService == null) {
            instanceRaceService = new RaceServiceImpl(repositoryFactory.provideRaceRepository());
        }
        return instanceRaceService;
    }

    @Override
    public RankingService provideRankingService() {
        if (instanceRankingService == null) {
            instanceRankingService = new RankingServiceImpl(repositoryFactory.provideRankingRepository());
        }
        return instanceRankingService;
    }

    @Override
    public RankingServiceNew provideRankingServiceNew() {
        if (instanceRankingServiceNew == null) {
            // Independent of provideRankingService: requesting one builds neither the other's
            // repository nor its stores.
            instanceRankingServiceNew = new RankingServiceImplNew(repositoryFactory.provideRankingNewRepository());
        }
        return instanceRankingServiceNew;
    }

    @Override
    public AppUserService provideAppUserService() {
        if (instanceAppUserService == null) {
            instanceAppUserService = new AppUserServiceImpl(repositoryFactory.provideAppUserRepository());
        }
        return instanceAppUserService;
    }

    @Override
    public ClubService provideClubService() {
        if (instanceClubService == null) {
            // First call builds the club service, its repository and the cloud club store in one
            // chain; later calls create none of them again.
            instanceClubService = new ClubServiceImpl(repositoryFactory.provideClubRepository());
        }
        return instanceClubService;
    }

}
