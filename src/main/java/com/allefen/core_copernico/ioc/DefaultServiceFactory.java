/*
 * Implements CCServiceFactory as the entry point of the module. The constructor writes the three
 * base URLs into static Constants fields and stores the Context statically. It then opens the
 * "core_cop" preferences, creates one OkHttpClient and hands these to a new
 * DefaultRepositoryFactory. Each provide method builds its service on the first call and caches
 * it. Most services wrap a repository; the map service is composed from this factory's own athlete
 * services; the Facebook, YouTube and socket services take no dependencies from here. Constructing
 * a second instance overwrites the static URLs and Context that other code reads.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.athlete.AthleteServiceImpl;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.facebook.FacebookServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.photo.PhotoServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.ranking.RankingServiceImpl;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.socket.SocketServiceSupervised;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.subscription.SubscriptionServiceImpl;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesServiceImpl;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;

public class DefaultServiceFactory implements CCServiceFactory{

    private final DefaultRepositoryFactory repositoryModule;

    /**
     * Static and public: null until the first factory is constructed, then it holds the Context of
     * the most recently constructed one.
     */
    public static Context context;


    private final SharedPreferences sharedPreferences;
    private FacebookService instanceFacebookService;
    private IMapService instanceIMapService;
    private AthleteService instanceAthleteService;
    private AthleteLocationService instanceAthleteLocationService;
    private PhotoService instancePhotoService;
    private RaceService instanceRaceService;
    private RankingService instanceRankingService;
    private SubscriptionService instanceSubscriptionService;
    private YoutubeServiceImpl instanceYoutubeServiceImpl;
    private SocketService instanceSocketService;
    private VirtualRacesService instanceVirtualRacesService;

    /**
     * The three URL strings are stored in static fields before any repository or data store
     * exists, so those objects are built after the URLs are set.
     */
    public DefaultServiceFactory(Context context, String copernico_api, String socket_api, String virtual_api, boolean multiEvent) {
        DefaultServiceFactory.context = context;

        //Iniciamos el modulo requiere definir estas clases en base al entorno en el que se esta montando.
        Constants.BASEURL.BASE = copernico_api;
        Constants.BASEURL.BASE_SOCKET = socket_api;
        Constants.BASEURL.BASE_VIRTUAL = virtual_api;

        // This one object is passed to every cloud store and returned by provideSharedPreferences.
        sharedPreferences = PreferenceUtils.getSharedPreferences(context, "core_cop");
        // A single client per factory, shared by all cloud stores and the photo DAO.
        OkHttpClient okHttpClient = OkHttpUtil.provideOkHttpClient();

        // multiEvent is not used here; it only passes through to the athlete cloud store.
        this.repositoryModule = new DefaultRepositoryFactory(context, sharedPreferences, okHttpClient, multiEvent);

    }

    @Override
    public AthleteService provideAthleteService() {
        if (instanceAthleteService == null) {
            // Shares the cached athlete repository with the location service.
            instanceAthleteService = new AthleteServiceImpl(repositoryModule.provideAthleteRepository());
        }
        return instanceAthleteService;
    }

    @Override
    public AthleteLocationService provideAthleteLocationService() {
        if (instanceAthleteLocationService == null) {
            // Receives the same repository instance as provideAthleteService, because
            // provideAthleteRepository returns its cached instance.
            instanceAthleteLocationService = new AthleteLocationServiceImpl(repositoryModule.provideAthleteRepository());
        }
        return instanceAthleteLocationService;
    }

    @Override
    public PhotoService providePhotoService() {
        if (instancePhotoService == null) {
            instancePhotoService = new PhotoServiceImpl(repositoryModule.providePhotoRepository());
        }
        return instancePhotoService;
    }

    @Override
    public RaceService provideRaceService() {
        if (instanceRaceService == null) {
            instanceRaceService = new RaceServiceImpl(repositoryModule.provideRaceRepository());
        }
        return instanceRaceService;
    }

    @Override
    public RankingService provideRankingService() {
        if (instanceRankingService == null) {
            instanceRankingService = new RankingServiceImpl(repositoryModule.provideRankingRepository());
        }
        return instanceRankingService;
    }

    @Override
    public SubscriptionService provideSubscriptionService() {
        if (instanceSubscriptionService == null) {
            instanceSubscriptionService = new SubscriptionServiceImpl(repositoryModule.provideSubscriptionRepository());
        }
        return instanceSubscriptionService;
    }

    @Override
    public IMapService provideIMapService() {
        if (instanceIMapService == null) {
            // Uses this factory's own provide methods, so the map service reuses the cached
            // athlete services. Calling this first also creates those services.
            instanceIMapService = new MapService(provideAthleteService(), provideAthleteLocationService());
        }
        return instanceIMapService;
    }

    @Override
    public FacebookService provideFacebookService() {
        if (instanceFacebookService == null) {
            instanceFacebookService = new FacebookServiceImpl();
        }
        return instanceFacebookService;
    }

    @Override
    public YoutubeServiceImpl provideYoutubeServiceImpl() {
        if (instanceYoutubeServiceImpl == null) {
            instanceYoutubeServiceImpl = new YoutubeServiceImpl();
        }
        return instanceYoutubeServiceImpl;
    }

    @Override
    public SocketService provideSocketService() {
        if (instanceSocketService == null) {
            // Constructed with no arguments, so it gets nothing from this factory's preferences,
            // client or repositories.
            instanceSocketService = new SocketServiceSupervised();
        }
        return instanceSocketService;
    }

    @Override
    public VirtualRacesService provideVirtualRacesService() {
        if (instanceVirtualRacesService == null) {
            // The repository pairs the cloud and disk virtual race stores.
            instanceVirtualRacesService = new VirtualRacesServiceImpl(repositoryModule.provideVirtualRacesRepository());
        }
        return instanceVirtualRacesService;
    }

    @Override
    public CopernicoPrefs_ provideCopernicoPrefs() {
        // Passes through both factories down to DefaultDataStoreFactory, so every caller gets the
        // same cached instance.
        return repositoryModule.provideCopernicoPrefs();
    }

    @Override
    public SharedPreferences provideSharedPreferences() { return sharedPreferences; }
}
