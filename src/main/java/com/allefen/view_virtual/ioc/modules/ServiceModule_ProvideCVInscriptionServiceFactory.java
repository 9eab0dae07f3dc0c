/*
 * Turns the module's CVInscriptionService provider into a Factory. get() delegates to the static
 * method, which asks cvServiceFactory via the module and rejects null.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVInscriptionServiceFactory implements Factory<CVInscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVInscriptionService get() {
    return provideCVInscriptionService(module);
  }

  public static ServiceModule_ProvideCVInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVInscriptionServiceFactory(module);
  }

  public static CVInscriptionService provideCVInscriptionService(ServiceModule instance) {
    // If cvServiceFactory returns null, checkNotNull raises a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideCVInscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
