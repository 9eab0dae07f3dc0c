/*
 * Fills ActivityInformation's two service fields from Dagger providers. injectMembers calls get()
 * on each provider every time it runs, so the provider's own scoping decides whether instances are
 * shared. The static inject methods set one field each and can be called directly with a ready
 * instance. create is a static factory that just calls the constructor.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityInformation_MembersInjector implements MembersInjector<ActivityInformation> {
  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityInformation_MembersInjector(
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityInformation> create(
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityInformation_MembersInjector(
        inscriptionServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityInformation instance) {
    // The inscription service is set before the analytics service. Neither assignment checks for
    // null, so a provider that returns null leaves its field null.
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectInscriptionService(ActivityInformation instance,
      CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  public static void injectAnalyticsService(ActivityInformation instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
