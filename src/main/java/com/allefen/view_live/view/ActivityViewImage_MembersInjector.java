/*
 * Fills every injected field of ActivityViewImage, both those declared in LiveParentActivity and
 * its own. create or the constructor takes ten providers in a fixed order. injectMembers then
 * takes one value from each, passing the first eight to the parent injector's static setters and
 * the last two to this class's Twitter and Facebook setters.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityViewImage_MembersInjector implements MembersInjector<ActivityViewImage> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  // A second race service type from another package, kept separate from the core race service
  // above.
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  // Feeds the Twitter field declared in ActivityViewImage itself, while twitterServiceProvider
  // feeds the one set through the parent's setter.
  private final Provider<TwitterService> twitterServiceProvider2;

  private final Provider<FacebookService> facebookServiceProvider;

  // Argument order must match the fields. The two TwitterService providers sit in third and ninth
  // place, so swapping them still compiles but fills each field from the other provider.
  public ActivityViewImage_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.facebookServiceProvider = facebookServiceProvider;
  }

  // Returns a new injector on each call; it keeps the providers, not their values.
  public static MembersInjector<ActivityViewImage> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    return new ActivityViewImage_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, twitterServiceProvider2, facebookServiceProvider);
  }

  @Override
  public void injectMembers(ActivityViewImage instance) {
    // The first eight values go to fields declared in LiveParentActivity, through its injector's
    // static setters.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // Each provider is called once per injection, so the two Twitter fields each get their own
    // get() result.
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectFacebookService(instance, facebookServiceProvider.get());
  }

  // Assigns the field directly, so a caller that already holds a service can use it without
  // building the injector.
  public static void injectTwitterService(ActivityViewImage instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  // The same direct assignment, for the field the Facebook share button uses.
  public static void injectFacebookService(ActivityViewImage instance, FacebookService facebookService) {
    instance.facebookService = facebookService;
  }
}
