/*
 * Fills the injected fields of an action tracker from five providers. create and the constructor
 * only store the providers. Nothing is fetched until injectMembers runs, which calls get once on
 * each provider for the instance being filled. The four fields declared by the superclass are set
 * through the superclass injector's static helpers, and the feedback service field is set
 * directly.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewControllerActionTracker_MembersInjector implements MembersInjector<ViewControllerActionTracker> {
  /**
   * Each provider is stored as given, so whether get returns a shared or a new object is up to the
   * provider.
   */
  private final Provider<CVTrackingService> trackingServiceProvider;
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;
  private final Provider<AppService> appServiceProvider;
  private final Provider<AppUserService> appUserServiceProvider;
  private final Provider<CVFeedbackService> feedbackServiceProvider;

  public ViewControllerActionTracker_MembersInjector(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  public static MembersInjector<ViewControllerActionTracker> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    return new ViewControllerActionTracker_MembersInjector(
        trackingServiceProvider,
        virtualRacesServiceProvider,
        appServiceProvider,
        appUserServiceProvider,
        feedbackServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerActionTracker instance) {
    // Inherited fields are filled first, through the superclass injector's helpers, so this class
    // never writes those fields itself.
    ViewControllerTracker_MembersInjector.injectTrackingService(
        instance, trackingServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(
        instance, virtualRacesServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectAppService(
        instance, appServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectAppUserService(
        instance, appUserServiceProvider.get());
    // The feedback service is set last. The tracker's load chain reads it only in its final
    // callback.
    injectFeedbackService(instance, feedbackServiceProvider.get());
  }

  /**
   * Writes the protected field directly, which is possible because this class is in the tracker's
   * package. Any caller with a tracker and a service can use it without going through the
   * providers.
   */
  public static void injectFeedbackService(
      ViewControllerActionTracker instance, CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }
}
