/*
 * Dagger MembersInjector that fills the four service fields of ActivityAthleteIdentify from their
 * providers. injectMembers calls each provider's get once per call and assigns the result straight
 * to the field. The static helpers let one field be set on its own.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAthleteIdentify_MembersInjector implements MembersInjector<ActivityAthleteIdentify> {
  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  /**
   * Holds the providers only; nothing is fetched until injectMembers runs.
   */
  public ActivityAthleteIdentify_MembersInjector(Provider<AssetsService> assetsServiceProvider, Provider<CVInscriptionService> inscriptionServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {  
      this.assetsServiceProvider = assetsServiceProvider;
      this.inscriptionServiceProvider = inscriptionServiceProvider;
      this.raceServiceProvider = raceServiceProvider;
      this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory that wraps the same four providers; equivalent to calling the constructor.
   */
  public static MembersInjector<ActivityAthleteIdentify> create(Provider<AssetsService> assetsServiceProvider, Provider<CVInscriptionService> inscriptionServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {  
      return new ActivityAthleteIdentify_MembersInjector(assetsServiceProvider, inscriptionServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityAthleteIdentify instance) {  
    // The order here is the order in which the providers are asked for values.
    injectAssetsService(instance, assetsServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the field directly, so the field must be reachable from this package.
   */
  public static void injectAssetsService(ActivityAthleteIdentify instance, AssetsService assetsService) {  
    instance.assetsService = assetsService;
  }

  public static void injectInscriptionService(ActivityAthleteIdentify instance, CVInscriptionService inscriptionService) {  
    instance.inscriptionService = inscriptionService;
  }

  public static void injectRaceService(ActivityAthleteIdentify instance, CVRaceService raceService) {  
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivityAthleteIdentify instance, VVAnalyticsService analyticsService) {  
    instance.analyticsService = analyticsService;
  }
}
