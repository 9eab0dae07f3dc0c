/*
 * Hands out an InscriptionService by asking the stored ServiceModule for one each time get() runs.
 * The factory keeps no copy, so whether the same object comes back depends on the module.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesInscriptionServiceFactory implements Factory<InscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public InscriptionService get() {
    return providesInscriptionService(module);
  }

  public static ServiceModule_ProvidesInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesInscriptionServiceFactory(module);
  }

  /**
   * A null from the module raises a NullPointerException carrying the message below instead of
   * reaching the injection site.
   */
  public static InscriptionService providesInscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesInscriptionService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
