/*
 * Dagger members injector for FragmentBatteryMultiActions. It holds a provider of the analytics
 * service. On injectMembers it fetches one instance from that provider and writes it straight into
 * the fragment's analyticsService field.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBatteryMultiActions_MembersInjector implements MembersInjector<FragmentBatteryMultiActions> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentBatteryMultiActions_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentBatteryMultiActions> create(Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentBatteryMultiActions_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentBatteryMultiActions instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * This method is static, so a caller that already holds a service instance can set the field
   * without a provider. The field is assigned directly, so it cannot be private.
   */
  public static void injectAnalyticsService(FragmentBatteryMultiActions instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
