/*
 * Holds one reference to each of eleven services plus an OkHttpClient and returns them through
 * plain getters. Nothing in the class assigns these fields: AppComponent.inject(SharedComponents)
 * fills them, and SharedComponents_MembersInjector holds the logic for each field. The required
 * order is construct, inject, then read, because a getter called before injection returns null.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Shared components exposing injected services
 */
public class SharedComponents {
    // Allefen
    @Inject
    protected AppUserService appUserService;
    /**
     * Fully qualified because the imported RaceService is the core_copernico type. This field
     * holds the core_sportmaniacs one, and mixing the two up fails to compile.
     */
    @Inject
    protected com.allefen.core_sportmaniacs.service.race.RaceService sportManiacsRaceService;

    /**
     * Like every injected field here, it is protected rather than private because Dagger field
     * injection cannot assign private fields. SharedComponents_MembersInjector writes it directly
     * from the same package.
     */
    @Inject
    protected RaceService copernicoRaceService;
    @Inject
    protected OkHttpClient okHttpClient;
    @Inject
    protected PhotoService photoService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected InscriptionService inscriptionService;
    @Inject
    protected TwitterService twitterService;
    @Inject
    protected SubscriptionService subscriptionService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected NotificationService notificationService;
    @Inject
    protected VirtualRacesService virtualRacesService;

    /**
     * Each getter returns the field as injected, with no copy or lazy lookup, so repeated calls
     * give the same reference until the field is reassigned.
     */
    public AppUserService getAppUserService() {
        return appUserService;
    }

    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return sportManiacsRaceService;
    }

    public RaceService getCopernicoRaceService() {
        return copernicoRaceService;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public PhotoService getPhotoService() {
        return photoService;
    }

    public AthleteService getAthleteService() {
        return athleteService;
    }

    public InscriptionService getInscriptionService() {
        return inscriptionService;
    }

    public TwitterService getTwitterService() {
        return twitterService;
    }

    public SubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public VirtualRacesService getVirtualRacesService() {
        return virtualRacesService;
    }
}
