/*
 * Dagger members injector that takes a `VVAnalyticsService` from its provider and writes it into
 * `FragmentBatteryOneAction.analyticsService`.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBatteryOneAction_MembersInjector implements MembersInjector<FragmentBatteryOneAction> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentBatteryOneAction_MembersInjector(Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentBatteryOneAction> create(Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentBatteryOneAction_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentBatteryOneAction instance) {
    // `get()` is called on every injection, so whether instances share one service depends on the
    // provider's scope.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Assigns the protected field directly, so it works only from this package; the component can
   * call it without an injector instance.
   */
  public static void injectAnalyticsService(FragmentBatteryOneAction instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
