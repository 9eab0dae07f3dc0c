/*
 * Dagger members injector for FragmentSelfieAbstract: each injectMembers call takes a
 * VVAnalyticsService from the provider and hands it to the static injectAnalyticsService. That
 * helper writes it straight into the fragment's protected analyticsService field, which it can
 * reach because it is in the same package.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSelfieAbstract_MembersInjector implements MembersInjector<FragmentSelfieAbstract> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentSelfieAbstract_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentSelfieAbstract> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentSelfieAbstract_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSelfieAbstract instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(FragmentSelfieAbstract instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
