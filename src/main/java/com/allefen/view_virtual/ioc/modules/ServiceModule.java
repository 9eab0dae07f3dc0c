/*
 * Supplies service objects to a Dagger graph. Most @Provides methods forward each request to one
 * of the four service factories given to the constructor, and the analytics service is handed back
 * exactly as passed in. The app and assets services instead come from the two setters, and their
 * fields stay null until those run. Every provider is paired with a factory class in this package
 * that calls it and rejects a null result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.Module;
import dagger.Provides;

@Module
public class ServiceModule implements InjectableAppService, InjectableAssetsService {

    /**
     * Kept for the module's whole lifetime. The module caches nothing itself, so each provider
     * call asks the factory again.
     */
    private final CVServiceFactory cvServiceFactory;
    private final CCServiceFactory coreCopernicoFactory;
    private final CSServiceFactory coreSMFactory;
    private final CPServiceFactory coreProxyFactory;
    private final VVAnalyticsService analyticsService;
    /**
     * Not final, because only setAppService and setAssetsService assign these two fields.
     */
    private AppService appService;
    private AssetsService assetsService;

    public ServiceModule(CVServiceFactory cvServiceFactory, CCServiceFactory coreCopernicoFactory,
                         CSServiceFactory coreSMFactory, CPServiceFactory coreProxyFactory,
                         VVAnalyticsService analyticsService) {
        this.cvServiceFactory = cvServiceFactory;
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreSMFactory = coreSMFactory;
        this.coreProxyFactory = coreProxyFactory;
        this.analyticsService = analyticsService;
        // This runs last, after every final field is set, so the component injecting into this
        // module sees all the factories already in place.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    @Provides
    public CVInscriptionService provideCVInscriptionService() {
        return cvServiceFactory.provideInscriptionService();
    }

    @Provides
    public CVRaceService provideCVRaceService() {
        return coreProxyFactory.provideRaceService();
    }

    /**
     * Returns the field as it stands. If setAppService has not run yet, this is null and the
     * paired factory's null check throws.
     */
    @Provides
    public AppService provideAppService() {
        return appService;
    }

    @Provides
    public AssetsService provideAssetsService() {
        return assetsService;
    }

    /**
     * This override of InjectableAppService is the only place appService is set, so it must run
     * before AppService is requested.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Provides
    public CVTrackingService provideCVTrackingService() {
        return cvServiceFactory.provideTrackingService();
    }

    @Provides
    public VirtualRacesService provideVirtualRacesService() {
        return coreCopernicoFactory.provideVirtualRacesService();
    }

    @Provides
    public CVSyncService provideSyncService() {
        return cvServiceFactory.provideSyncService();
    }

    @Provides
    public CVFeedbackService provideFeedbackService() {
        return cvServiceFactory.provideFeedbackService();
    }

    @Provides
    public RaceService provideCopRaceService() {
        return coreCopernicoFactory.provideRaceService();
    }

    @Provides
    public VVAnalyticsService provideAnalyticsService() {
        return this.analyticsService;
    }

    /**
     * The name is fully qualified because RaceService is already imported from the Copernico
     * package. These are two distinct types, so each gets its own binding.
     */
    @Provides
    public com.allefen.core_sportmaniacs.service.race.RaceService provideSMRaceService() {
        return coreSMFactory.provideRaceService();
    }

    @Provides
    public AppUserService provideAppUserService() {
        return coreSMFactory.provideAppUserService();
    }
}
