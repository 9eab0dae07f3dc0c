/*
 * No-op implementation of ten of the Injectable setter interfaces, so a subclass can override just
 * the setters for the services it wants to keep. When an instance goes through
 * AppComponent.inject, each matching setter is called and its argument is discarded unless
 * overridden. It does not implement the club, lead, YouTube or virtual race interfaces, so inject
 * never passes those services to it.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import okhttp3.OkHttpClient;

public class DefaultInjectable implements InjectableCopernicoRaceService, InjectableSportmaniacsRaceService, InjectableAppUserService, InjectableAthleteService, InjectableOkHttpClient, InjectableAnalyticsService, InjectableInscriptionService, InjectableAssetsService, InjectableAppService, InjectableVideoService {

    /**
     * A subclass receives the Copernico race service only by overriding this method; the default
     * keeps nothing.
     */
    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        // Nothing to do
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        // Nothing to do
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        // Nothing to do
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpclient) {
        // Nothing to do
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        // Nothing to do
    }

    @Override
    public void setInscriptionService(InscriptionService inscriptionService) {
        // Nothing to do
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        // Nothing to do
    }

    @Override
    public void setSportmaniacsRaceService(com.allefen.core_sportmaniacs.service.race.RaceService raceService) {
        // Nothing to do
    }

    @Override
    public void setAppService(AppService appService) {
        // Nothing to do
    }

    @Override
    public void setVideoService(VideoService videoService) {
        // Nothing to do
    }
}
