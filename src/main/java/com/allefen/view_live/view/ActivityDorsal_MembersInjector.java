/*
 * Fills an ActivityDorsal in two stages. First it sets the eight fields inherited from
 * LiveParentActivity through that class's static injector helpers. Then it sets the three fields
 * ActivityDorsal declares itself. The constructor and create only store the eleven providers.
 * injectMembers calls get() once on each provider per injection. RaceService and AthleteService
 * each appear twice, once for the parent-level field and once, under the dorsal prefix, for the
 * subclass's own field.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityDorsal_MembersInjector implements MembersInjector<ActivityDorsal> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * The RaceService from the core_sportmaniacs package, a different type from the core_copernico
   * RaceService used by the other two race providers.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  /**
   * Same type as raceServiceProvider, but it feeds the raceService field declared in
   * ActivityDorsal rather than the one set through the parent helper.
   */
  private final Provider<RaceService> dorsalRaceServiceProvider;

  private final Provider<AthleteService> dorsalAthleteServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * The arguments are positional. Because the two RaceService and two AthleteService providers
   * share types, passing them in swapped order would still compile and would silently fill the
   * wrong fields.
   */
  public ActivityDorsal_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<RaceService> dorsalRaceServiceProvider,
      Provider<AthleteService> dorsalAthleteServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.dorsalRaceServiceProvider = dorsalRaceServiceProvider;
    this.dorsalAthleteServiceProvider = dorsalAthleteServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  public static MembersInjector<ActivityDorsal> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<RaceService> dorsalRaceServiceProvider,
      Provider<AthleteService> dorsalAthleteServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityDorsal_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, dorsalRaceServiceProvider, dorsalAthleteServiceProvider, appUserServiceProvider);
  }

  /**
   * The parent helpers run first and the subclass fields last. The analyticsService and
   * assetsService that ActivityDorsal.init uses for the banner are not declared in ActivityDorsal
   * and are set through the parent helpers.
   */
  @Override
  public void injectMembers(ActivityDorsal instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // These three assignments fill the fields ActivityDorsal declares, using the dorsal-prefixed
    // and app-user providers.
    injectRaceService(instance, dorsalRaceServiceProvider.get());
    injectAthleteService(instance, dorsalAthleteServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * Writes the subclass's own raceService field directly. It is static and uses no injector state.
   */
  public static void injectRaceService(ActivityDorsal instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(ActivityDorsal instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  /**
   * The AppUserService has no parent-level counterpart, so this is its only assignment.
   */
  public static void injectAppUserService(ActivityDorsal instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
