/*
 * Fills the six service and preferences fields of a FragmentFollowing from providers. The
 * constructor, or the static create factory that only forwards to it, stores one provider per
 * dependency. Each injectMembers call asks every provider once, in a fixed order, and hands the
 * result to a static setter that writes the fragment's field directly. The setters are public and
 * static, so a single field can also be set without the injector.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentFollowing_MembersInjector implements MembersInjector<FragmentFollowing> {

  /**
   * One provider per injected field, kept for the injector's whole life; whether repeated get()
   * calls return a shared or a fresh object depends on how each provider is scoped.
   */
  private final javax.inject.Provider<SubscriptionService> subscriptionServiceProvider;
  private final javax.inject.Provider<AthleteService> athleteServiceProvider;
  private final javax.inject.Provider<AnalyticsService> analyticsServiceProvider;
  private final javax.inject.Provider<RaceService> raceServiceProvider;
  private final javax.inject.Provider<SocketService> socketServiceProvider;
  private final javax.inject.Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentFollowing_MembersInjector(
      javax.inject.Provider<SubscriptionService> subscriptionServiceProvider,
      javax.inject.Provider<AthleteService> athleteServiceProvider,
      javax.inject.Provider<AnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<RaceService> raceServiceProvider,
      javax.inject.Provider<SocketService> socketServiceProvider,
      javax.inject.Provider<CopernicoPrefs_> myPrefsProvider) {
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * No null check is made here, so a null provider is only noticed when injectMembers calls its
   * get() and throws.
   */
  public static MembersInjector<FragmentFollowing> create(
      javax.inject.Provider<SubscriptionService> subscriptionServiceProvider,
      javax.inject.Provider<AthleteService> athleteServiceProvider,
      javax.inject.Provider<AnalyticsService> analyticsServiceProvider,
      javax.inject.Provider<RaceService> raceServiceProvider,
      javax.inject.Provider<SocketService> socketServiceProvider,
      javax.inject.Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentFollowing_MembersInjector(
        subscriptionServiceProvider,
        athleteServiceProvider,
        analyticsServiceProvider,
        raceServiceProvider,
        socketServiceProvider,
        myPrefsProvider);
  }

  /**
   * The order is subscription, athlete, analytics, race, socket, then prefs; if a provider throws,
   * the fields before it stay set and the later ones keep their old values. Calling this again on
   * the same fragment overwrites all six fields.
   */
  @Override
  public void injectMembers(FragmentFollowing instance) {
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Assigns the field directly with no check, so a null argument is stored as is; this requires
   * the fragment's field to be visible from this package.
   */
  public static void injectSubscriptionService(FragmentFollowing instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAthleteService(FragmentFollowing instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(FragmentFollowing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentFollowing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSocketService(FragmentFollowing instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Same direct assignment as the other setters, here for the preferences object that
   * injectMembers supplies last.
   */
  public static void injectMyPrefs(FragmentFollowing instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
