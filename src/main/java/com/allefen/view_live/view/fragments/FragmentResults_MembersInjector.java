/*
 * Dagger members injector that sets six dependency fields of a FragmentResults, among them a
 * socket service. The constructor stores one Provider per field. injectMembers takes a value from
 * each provider and assigns it through the matching static inject method, following the
 * constructor order. Those static methods write the fields directly, so the fields need
 * package-level access or wider, and each method can be called alone to set a single dependency.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentResults_MembersInjector implements MembersInjector<FragmentResults> {
  private final Provider<SocketService> socketServiceProvider;

  /**
   * Provides the core_sportmaniacs AthleteService, which FragmentResults stores under the name
   * smAthleteService.
   */
  private final Provider<AthleteService> smAthleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentResults_MembersInjector(
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<FragmentResults> create(
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    // Passes the six providers to the constructor in the same order.
    return new FragmentResults_MembersInjector(socketServiceProvider, smAthleteServiceProvider, raceServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(FragmentResults instance) {
    // Providers are queried on every injection, not at construction, so the values reflect their
    // bindings at that moment. A null value is assigned without a check.
    injectSocketService(instance, socketServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectSocketService(FragmentResults instance, SocketService socketService) {
    // Direct field write. Calling it again replaces the earlier service.
    instance.socketService = socketService;
  }

  public static void injectSmAthleteService(FragmentResults instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectRaceService(FragmentResults instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentResults instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAnalyticsService(FragmentResults instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectMyPrefs(FragmentResults instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
