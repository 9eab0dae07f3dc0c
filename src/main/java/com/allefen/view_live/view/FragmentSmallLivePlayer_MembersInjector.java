/*
 * Dagger members injector for the live-player fragment: it holds one provider per injected
 * service, and injectMembers takes an instance from each and writes it into the matching protected
 * field, in the order YouTube service, analytics, race service. The static inject methods let each
 * field be set on its own.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSmallLivePlayer_MembersInjector implements MembersInjector<FragmentSmallLivePlayer> {
  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  /**
   * Stores the providers; nothing is fetched until injectMembers runs.
   */
  public FragmentSmallLivePlayer_MembersInjector(Provider<YoutubeServiceImpl> youtubeServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) { 
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  /**
   * Static factory that wraps the three providers in a new injector.
   */
  public static MembersInjector<FragmentSmallLivePlayer> create(Provider<YoutubeServiceImpl> youtubeServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) { 
    return new FragmentSmallLivePlayer_MembersInjector(youtubeServiceProvider, analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSmallLivePlayer instance) { 
    // Each provider is asked again on every injection; whether that yields a shared or a new
    // instance depends on the provider's binding.
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  public static void injectYoutubeService(FragmentSmallLivePlayer instance, YoutubeServiceImpl youtubeService) { 
    instance.youtubeService = youtubeService;
  }

  public static void injectAnalyticsService(FragmentSmallLivePlayer instance, AnalyticsService analyticsService) { 
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentSmallLivePlayer instance, RaceService raceService) { 
    instance.raceService = raceService;
  }
}
