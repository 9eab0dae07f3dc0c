/*
 * Declares the service-layer bindings for Dagger, each marked @Singleton so a scoped component can
 * reuse the first instance it gets. Six services come from the CSServiceFactory and the
 * preferences object from the CCServiceFactory. The analytics service is the object passed to the
 * constructor, and the notification service is built here. The module keeps no state beyond the
 * three objects given at construction.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    /**
     * Returned as is by providesAnalyticsService, so every consumer gets the same object the
     * caller supplied.
     */
    private final AnalyticsService analyticsService;
    private final CSServiceFactory csServiceFactory;
    private final CCServiceFactory ccServiceFactory;

    /**
     * No argument is checked here. A null factory only shows up as a NullPointerException when one
     * of its provides methods is first called. A null analyticsService makes the generated
     * factory's null check throw.
     */
    public ServiceModule(AnalyticsService analyticsService, CSServiceFactory csServiceFactory, CCServiceFactory ccServiceFactory) {
        this.analyticsService = analyticsService;
        this.csServiceFactory = csServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
    }

    @Singleton
    @Provides
    public AppUserService providesAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @Singleton
    @Provides
    public RaceService providesRaceService() {
        return csServiceFactory.provideRaceService();
    }

    @Singleton
    @Provides
    public RankingService providesRankingService() {
        return csServiceFactory.provideRankingService();
    }

    @Singleton
    @Provides
    public RankingServiceNew providesRankingServiceNew() {
        return csServiceFactory.provideRankingServiceNew();
    }

    @Singleton
    @Provides
    public AthleteService providesAthleteService() {
        return csServiceFactory.provideAthleteService();
    }

    @Singleton
    @Provides
    public PhotoService providesPhotoService() {
        return csServiceFactory.providePhotoService();
    }

    @Singleton
    @Provides
    public AnalyticsService providesAnalyticsService() {
        return analyticsService;
    }

    @Singleton
    @Provides
    public NotificationService providesNotificationService() {
        // Builds a new object on each call; any sharing comes only from the @Singleton scope of
        // the component.
        return new NotificationService();
    }

    @Singleton
    @Provides
    public CopernicoPrefs_ provideCopernicoPrefs() {
        return ccServiceFactory.provideCopernicoPrefs();
    }

}
