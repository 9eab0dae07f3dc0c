/*
 * Builds and holds the shared service graph and hands services to objects that implement the
 * Injectable setter interfaces. The constructor stores the factories and the HTTP client, then
 * creates the video service. It then builds the app and lead services from data-store and
 * repository chains that share one Gson and one preferences file. Finally it builds the assets
 * service, which takes the app service, so that step must come last. Some getters ask a factory on
 * every call, while others return instances built once here or lazily.
 */
package com.allefen.view_commons.ioc.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.datastore.lead.CloudLeadDataStore;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.lead.LeadServiceImpl;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.datastore.app.CacheAppDataStore;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_commons.datastore.app.DiskAppDataStore;
import com.allefen.view_commons.repository.app.AppRepositoryImpl;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.app.AppServiceImpl;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.service.assets.AssetsServiceImpl;

import okhttp3.OkHttpClient;

public class AppComponent {

    /**
     * Null until initAppService runs during construction.
     */
    private AppService appService;

    private final CSServiceFactory coreSportmaniacsFactory;
    private final CCServiceFactory coreCopernicoFactory;
    private final CPServiceFactory coreProxyFactory;

    private final OkHttpClient okHttpClient;
    /**
     * Not final; a later setAnalyticsService changes what getAnalyticsService and inject hand out.
     */
    private AnalyticsService analyticsService;
    private AssetsService assetsService;
    private final VideoService videoService;
    private final String copernicoUrl;
    private LeadService leadService;
    /**
     * Stays null until getYoutubeService first runs.
     */
    private YoutubeServiceImpl youtubeService;

    public AppComponent(Context context, String apiKey, String copernicoUrl, CSServiceFactory coreSportmaniacsFactory, CCServiceFactory coreCopernicoFactory, CPServiceFactory coreProxyFactory, OkHttpClient okHttpClient, AnalyticsService analyticsService) {
        this.copernicoUrl = copernicoUrl;
        this.okHttpClient = okHttpClient;
        this.analyticsService = analyticsService;
        this.coreSportmaniacsFactory = coreSportmaniacsFactory;
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreProxyFactory = coreProxyFactory;
        this.videoService = AppComponentFactory.factoryVideoService(context);
        // Must run before initAssetsService, because AssetsServiceImpl receives getAppService();
        // in the reverse order it would receive null.
        this.initAppService(context, okHttpClient, apiKey);
        this.initAssetsService(context);
    }

    private void initAppService(Context context, OkHttpClient okHttpClient, String apiKey) {
        Gson gson = new Gson();
        // The "view_selector" preferences are shared by both the app cloud store and the lead
        // cloud store.
        SharedPreferences sharedPreferences = PreferenceUtils.getSharedPreferences(context, "view_selector");
        CloudAppDataStore cloudAppDataStore = new CloudAppDataStore(okHttpClient, gson, sharedPreferences, apiKey);
        CacheAppDataStore cacheAppDataStore = new CacheAppDataStore();
        DiskAppDataStore diskAppDataStore = new DiskAppDataStore(context, gson);
        // The repository is given the cache, cloud and disk stores, in that argument order.
        AppRepositoryImpl appRepository = new AppRepositoryImpl(cacheAppDataStore, cloudAppDataStore, diskAppDataStore);
        // The proxy race service and the user service are fetched from the factories once here.
        // AppServiceImpl also keeps the analytics service present at this moment, and reassigning
        // the field later cannot reach that reference.
        this.appService = new AppServiceImpl(context, appRepository, this.analyticsService, this.coreProxyFactory.provideRaceService(), this.coreSportmaniacsFactory.provideAppUserService());

        // The lead store reuses the same client, Gson and preferences but is given copernicoUrl
        // instead of the API key.
        CloudLeadDataStore leadDataStore = new CloudLeadDataStore(okHttpClient, gson, sharedPreferences, this.copernicoUrl);
        LeadRepositoryImpl leadRepository = new LeadRepositoryImpl(leadDataStore);
        this.leadService = new LeadServiceImpl(leadRepository);
    }

    private void initAssetsService(Context context) {
        this.assetsService = new AssetsServiceImpl(context, this.getAppService());
    }

    /**
     * Delegates to the factory on every call, so whether callers share an instance depends on that
     * factory.
     */
    public RaceService getCopernicoRaceService() {
        return this.coreCopernicoFactory.provideRaceService();
    }

    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return this.coreSportmaniacsFactory.provideRaceService();
    }

    public AppUserService getAppUserService() {
        return this.coreSportmaniacsFactory.provideAppUserService();
    }

    public AthleteService getAthleteService() {
        return this.coreCopernicoFactory.provideAthleteService();
    }

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    public AnalyticsService getAnalyticsService() {
        return this.analyticsService;
    }

    public CVRaceService getVirtualRaceService() {
        return this.coreProxyFactory.provideRaceService();
    }

    /**
     * Only later getAnalyticsService and inject calls see the new value; services built in the
     * constructor keep the earlier one.
     */
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /**
     * Used only by inject; the factory is asked each time.
     */
    private InscriptionService getInscriptionService() {
        return this.coreSportmaniacsFactory.provideInscriptionService();
    }

    /**
     * Created on the first call and reused after that.
     */
    private YoutubeServiceImpl getYoutubeService() {
        if (this.youtubeService == null) {
            this.youtubeService = new YoutubeServiceImpl();
        }
        return this.youtubeService;
    }

    private ClubService getClubService() {
        return this.coreSportmaniacsFactory.provideClubService();
    }

    public AppService getAppService() {
        return this.appService;
    }

    /**
     * Each interface is tested with its own if rather than else-if, so an object implementing
     * several interfaces receives every matching service. An object implementing none, or a null,
     * is left untouched because instanceof is false for both.
     */
    public void inject(Object object) {
        if (object instanceof InjectableCopernicoRaceService) {
            ((InjectableCopernicoRaceService) object).setCopernicoRaceService(this.getCopernicoRaceService());
        }
        if (object instanceof InjectableSportmaniacsRaceService) {
            ((InjectableSportmaniacsRaceService) object).setSportmaniacsRaceService(this.getSportManiacsRaceService());
        }
        if (object instanceof InjectableAppUserService) {
            ((InjectableAppUserService) object).setAppUserService(this.getAppUserService());
        }
        if (object instanceof InjectableAthleteService) {
            ((InjectableAthleteService) object).setAthleteService(this.getAthleteService());
        }
        if (object instanceof InjectableOkHttpClient) {
            ((InjectableOkHttpClient) object).setOkHttpclient(this.getOkHttpClient());
        }
        if (object instanceof InjectableAnalyticsService) {
            ((InjectableAnalyticsService) object).setAnalyticsService(this.getAnalyticsService());
        }
        if (object instanceof InjectableInscriptionService) {
            ((InjectableInscriptionService) object).setInscriptionService(this.getInscriptionService());
        }
        if (object instanceof InjectableAssetsService) {
            ((InjectableAssetsService) object).setAssetsService(this.getAssetsService());
        }
        if (object instanceof InjectableAppService) {
            ((InjectableAppService) object).setAppService(this.getAppService());
        }
        // The video and lead services come straight from fields built once in the constructor, so
        // every injected object shares the same instance.
        if (object instanceof InjectableVideoService) {
            ((InjectableVideoService) object).setVideoService(this.videoService);
        }
        if (object instanceof InjectableLeadService) {
            ((InjectableLeadService) object).setLeadService(this.leadService);
        }
        if (object instanceof InjectableYoutubeService) {
            ((InjectableYoutubeService) object).setYoutubeService(this.getYoutubeService());
        }
        if (object instanceof InjectableVirtualRaceService) {
            ((InjectableVirtualRaceService) object).setVirtualRaceService(this.getVirtualRaceService());
        }
        if (object instanceof InjectableClubService) {
            ((InjectableClubService) object).setClubService(this.getClubService());
        }
    }

    public AssetsService getAssetsService() {
        return this.assetsService;
    }
}
