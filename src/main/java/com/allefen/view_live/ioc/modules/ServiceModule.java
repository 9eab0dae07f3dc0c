/*
 * Exposes application services to Dagger as singleton bindings. Most of them forward to one of two
 * factories passed in at construction, CSServiceFactory or CCServiceFactory. Two build objects
 * here: TwitterServiceImpl over the injected TwitterRepository, and NotificationService over the
 * Context. One returns the AnalyticsService handed to the constructor. Both factories offer a
 * RaceService and an AthleteService from different packages, so those pairs are kept apart by
 * their fully qualified return types.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.service.twitter.TwitterServiceImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    /**
     * Read only by provideNotificationService; no other binding uses it.
     */
    private final Context context;
    /**
     * Created outside this module and returned unchanged by providesAnalyticsService.
     */
    private final AnalyticsService analyticsService;
    /**
     * Backs the sportmaniacs bindings: AppUserService, that package's RaceService and
     * AthleteService, and InscriptionService.
     */
    private final CSServiceFactory csServiceFactory;
    /**
     * Backs most of the remaining bindings; each forwarding method makes one call on it.
     */
    private final CCServiceFactory ccServiceFactory;

    public ServiceModule(
            Context context,
            AnalyticsService analyticsService,
            CSServiceFactory csServiceFactory,
            CCServiceFactory ccServiceFactory
    ) {
        this.context = context;
        this.analyticsService = analyticsService;
        this.csServiceFactory = csServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
    }

    @Provides
    @Singleton
    TwitterService providesTwitterService(final TwitterRepository twitterRepository) {
        return new TwitterServiceImpl(twitterRepository);
    }

    @Provides
    @Singleton
    public YoutubeServiceImpl providesYoutubeService() {
        // The binding key is the concrete YoutubeServiceImpl, so only injection points asking for
        // that exact class receive it.
        return ccServiceFactory.provideYoutubeServiceImpl();
    }

    @Provides
    @Singleton
    public AppUserService providesAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @Provides
    @Singleton
    public RaceService providesCopernicoRaceService() {
        return ccServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    public com.allefen.core_sportmaniacs.service.race.RaceService providesSportmaniacsRaceService() {
        return csServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    public PhotoService providesPhotoService() {
        return ccServiceFactory.providePhotoService();
    }

    @Provides
    @Singleton
    public FacebookService providesFacebookService() {
        return ccServiceFactory.provideFacebookService();
    }

    @Provides
    @Singleton
    public AthleteService providesAthleteService() {
        return ccServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    public AthleteLocationService providesAthleteLocationService() {
        return ccServiceFactory.provideAthleteLocationService();
    }

    @Provides
    @Singleton
    public SubscriptionService providesSubscriptionService() {
        return ccServiceFactory.provideSubscriptionService();
    }

    @Provides
    @Singleton
    public SocketService providesSocketService() {
        return ccServiceFactory.provideSocketService();
    }

    @Provides
    @Singleton
    public IMapService providesMapService() {
        return ccServiceFactory.provideIMapService();
    }

    @Provides
    @Singleton
    public AnalyticsService providesAnalyticsService() {
        return analyticsService;
    }

    @Provides
    @Singleton
    public com.allefen.core_sportmaniacs.service.athlete.AthleteService provideAthleteService() {
        return csServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    public RankingService provideRankingService() {
        return ccServiceFactory.provideRankingService();
    }

    @Provides
    @Singleton
    public InscriptionService providesInscriptionService() {
        return csServiceFactory.provideInscriptionService();
    }

    @Provides
    @Singleton
    public NotificationService provideNotificationService() {
        return new NotificationService(context);
    }

    @Provides
    @Singleton
    public VirtualRacesService provideVirtualRacesService() {
        return ccServiceFactory.provideVirtualRacesService();
    }

    @Provides
    @Singleton
    public SharedPreferences providesSharedPreferences() {
        return ccServiceFactory.provideSharedPreferences();
    }
}
