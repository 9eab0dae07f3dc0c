/*
 * Fills TrackingService's injected athleteService field. injectMembers takes one
 * AthleteLocationService from the provider on each call and writes it through
 * injectAthleteService. Callers can also use that static method to set the field directly.
 */
package com.allefen.view_live.service.tracking;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class TrackingService_MembersInjector implements MembersInjector<TrackingService> {
  private final Provider<AthleteLocationService> athleteServiceProvider;

  public TrackingService_MembersInjector(
      Provider<AthleteLocationService> athleteServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<TrackingService> create(
      Provider<AthleteLocationService> athleteServiceProvider) {
    return new TrackingService_MembersInjector(athleteServiceProvider);
  }

  @Override
  public void injectMembers(TrackingService instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  public static void injectAthleteService(TrackingService instance, AthleteLocationService athleteService) {
    // Writes the package-visible field directly, which is why this class sits in the same package
    // as TrackingService.
    instance.athleteService = athleteService;
  }
}
