/*
 * Fills the service fields of an ActivityTrackingDone for Dagger. Seven Provider fields each
 * supply one service. injectMembers pulls one value from each provider and hands it to a static
 * setter that assigns the matching field on the instance. The setters can also be called on their
 * own to set a single field with a value the caller already holds. Because get() runs on every
 * injectMembers call, each injection receives whatever the provider's binding returns at that
 * moment, whether a shared or a new instance.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrackingDone_MembersInjector implements MembersInjector<ActivityTrackingDone> {
  /**
   * Providers are kept instead of resolved services, so no service is looked up until
   * injectMembers runs.
   */
  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<CVFeedbackService> feedbackServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  /**
   * The providers are stored without null checks, so a null provider only fails, with a
   * NullPointerException, when injectMembers calls get on it.
   */
  public ActivityTrackingDone_MembersInjector(Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * A static factory that does the same as the constructor and returns the result typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<ActivityTrackingDone> create(
      Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider, Provider<AppService> appServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrackingDone_MembersInjector(raceServiceProvider, assetsServiceProvider, trackingServiceProvider, appUserServiceProvider, feedbackServiceProvider, appServiceProvider, analyticsServiceProvider);
  }

  /**
   * Each provider's get() is called once per call, in field order. If one throws, the fields
   * before it have already been set and the rest keep their old values.
   */
  @Override
  public void injectMembers(ActivityTrackingDone instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectFeedbackService(instance, feedbackServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The setter assigns the field directly, so the field must be visible from this package. Passing
   * null simply overwrites the field with null.
   */
  public static void injectRaceService(ActivityTrackingDone instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAssetsService(ActivityTrackingDone instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectTrackingService(ActivityTrackingDone instance,
      CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectAppUserService(ActivityTrackingDone instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectFeedbackService(ActivityTrackingDone instance,
      CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }

  public static void injectAppService(ActivityTrackingDone instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAnalyticsService(ActivityTrackingDone instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
