/*
 * Dagger members injector that sets seven dependency fields of a FragmentResultsExt. The
 * constructor keeps one Provider per field. injectMembers pulls a value from each provider and
 * writes it through the static inject method of the same name, following the order of the
 * constructor parameters. The static methods assign the fields directly and can also be used on
 * their own.
 */
package com.allefen.view_live.view.fragments;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentResultsExt_MembersInjector
    implements MembersInjector<FragmentResultsExt> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This AthleteService is the core_sportmaniacs type, not the core_copernico one that
   * FragmentProfile receives under the same simple name.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentResultsExt_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.gsonProvider = gsonProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<FragmentResultsExt> create(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    // Arguments go to the constructor unchanged and in the same order.
    return new FragmentResultsExt_MembersInjector(raceServiceProvider, subscriptionServiceProvider, rankingServiceProvider, gsonProvider, athleteServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(FragmentResultsExt instance) {
    // Each get call happens at injection time, so every injection asks the providers again, and
    // whether the same objects come back depends on their bindings. A null provider fails here,
    // and null values are stored without a check.
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectRaceService(FragmentResultsExt instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentResultsExt instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectRankingService(FragmentResultsExt instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  /**
   * Gson is supplied from outside rather than built by the fragment, so its configuration comes
   * from the Gson binding.
   */
  public static void injectGson(FragmentResultsExt instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAthleteService(FragmentResultsExt instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(FragmentResultsExt instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectMyPrefs(FragmentResultsExt instance, CopernicoPrefs_ myPrefs) {
    // Writes the field directly, replacing any previous value.
    instance.myPrefs = myPrefs;
  }
}
