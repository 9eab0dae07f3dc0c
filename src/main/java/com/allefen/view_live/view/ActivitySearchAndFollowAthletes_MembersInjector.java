/*
 * Fills six service fields of an ActivitySearchAndFollowAthletes: an athlete service from the
 * core_sportmaniacs package, preferences, the core_copernico athlete service, subscriptions, races
 * and analytics. The constructor and create keep one provider per field. injectMembers calls get
 * on each in declaration order and passes the value to a static setter that writes the field. Two
 * of the types share the simple name AthleteService, so the sportmaniacs one is spelled with its
 * full package everywhere.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivitySearchAndFollowAthletes_MembersInjector implements MembersInjector<ActivitySearchAndFollowAthletes> {
  // Provider for the sportmaniacs AthleteService. It is kept apart from athleteServiceProvider
  // below, which serves the copernico type with the same simple name.
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  // All six parameters have distinct types, so passing the providers in the wrong order does not
  // compile.
  public ActivitySearchAndFollowAthletes_MembersInjector(
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivitySearchAndFollowAthletes> create(
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySearchAndFollowAthletes_MembersInjector(smAthleteServiceProvider, myPrefsProvider, athleteServiceProvider, subscriptionServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySearchAndFollowAthletes instance) {
    // Fetches happen in this order, with the sportmaniacs athlete service first. If one provider
    // throws, later fields stay unset while earlier ones are already written.
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  // Writes the smAthleteService field directly; each static setter sets one field without running
  // the others.
  public static void injectSmAthleteService(ActivitySearchAndFollowAthletes instance, com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectMyPrefs(ActivitySearchAndFollowAthletes instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  // Sets athleteService, the copernico one, which is distinct from smAthleteService despite the
  // shared simple type name.
  public static void injectAthleteService(ActivitySearchAndFollowAthletes instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(ActivitySearchAndFollowAthletes instance, SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectRaceService(ActivitySearchAndFollowAthletes instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivitySearchAndFollowAthletes instance, AnalyticsService analyticsService) {
    // As with the other setters, a null from the provider is stored without a check.
    instance.analyticsService = analyticsService;
  }
}
