/*
 * Adapts the module's CVFeedbackService provider to the Factory interface. Calls pass through the
 * static helper, which forwards to cvServiceFactory and checks for null.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideFeedbackServiceFactory implements Factory<CVFeedbackService> {
  private final ServiceModule module;

  public ServiceModule_ProvideFeedbackServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVFeedbackService get() {
    return provideFeedbackService(module);
  }

  public static ServiceModule_ProvideFeedbackServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideFeedbackServiceFactory(module);
  }

  public static CVFeedbackService provideFeedbackService(ServiceModule instance) {
    // checkNotNull returns the service unchanged when it is non-null, and otherwise throws a
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideFeedbackService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
