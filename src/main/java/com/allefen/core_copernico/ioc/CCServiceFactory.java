/*
 * Gives callers one way to get each domain service, plus the preference objects they share,
 * without knowing how any of them is built. DefaultServiceFactory implements it by creating each
 * service on first request and returning that same instance on later calls.
 */
package com.allefen.core_copernico.ioc;

import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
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

public interface CCServiceFactory {
    AthleteService provideAthleteService();

    AthleteLocationService provideAthleteLocationService();

    PhotoService providePhotoService();

    RaceService provideRaceService();

    RankingService provideRankingService();

    SubscriptionService provideSubscriptionService();

    IMapService provideIMapService();

    FacebookService provideFacebookService();

    /**
     * Returns the concrete YoutubeServiceImpl class rather than an interface, so callers depend on
     * that class directly.
     */
    YoutubeServiceImpl provideYoutubeServiceImpl();

    SocketService provideSocketService();

    VirtualRacesService provideVirtualRacesService();

    CopernicoPrefs_ provideCopernicoPrefs();

    /**
     * In DefaultServiceFactory, this is the "core_cop" preferences object that is also passed down
     * to the data stores.
     */
    SharedPreferences provideSharedPreferences();
}
