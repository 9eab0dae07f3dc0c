/*
 * Fills the six service and preference fields of a FragmentGraphElevation through Dagger's
 * MembersInjector interface. The constructor or the static create method keeps one Provider per
 * dependency. injectMembers then asks each provider for a value in a fixed order and passes it to
 * the matching static inject method, which writes the field directly. The static inject methods
 * can also be called alone to set one field.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentGraphElevation_MembersInjector implements MembersInjector<FragmentGraphElevation> {
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  /**
   * Providers are stored as given and not called here, so each dependency is resolved only when
   * injectMembers runs.
   */
  public FragmentGraphElevation_MembersInjector(Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider, Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider, Provider<SubscriptionService> subscriptionServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * Only forwards to the constructor; callers get the result typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<FragmentGraphElevation> create(
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentGraphElevation_MembersInjector(socketServiceProvider, mapServiceProvider, raceServiceProvider, athleteServiceProvider, subscriptionServiceProvider, myPrefsProvider);
  }

  /**
   * Each call asks every provider again, so whether two fragments share a service depends on the
   * provider's own scoping.
   */
  @Override
  public void injectMembers(FragmentGraphElevation instance) {
    // Fields are set from socketService down to myPrefs; if a provider throws partway, the earlier
    // fields stay assigned and the later ones stay unset.
    injectSocketService(instance, socketServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectSocketService(FragmentGraphElevation instance,
      SocketService socketService) {
    // Plain field write that replaces any value already there; a null argument is stored without a
    // check.
    instance.socketService = socketService;
  }

  public static void injectMapService(FragmentGraphElevation instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectRaceService(FragmentGraphElevation instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(FragmentGraphElevation instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(FragmentGraphElevation instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  /**
   * The fragment's myPrefs field must be visible from this package, because the assignment below
   * is direct.
   */
  public static void injectMyPrefs(FragmentGraphElevation instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
