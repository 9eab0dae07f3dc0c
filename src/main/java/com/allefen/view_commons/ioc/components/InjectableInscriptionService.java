/*
 * Implementers receive the inscription service, fetched from the sportmaniacs factory on each
 * inject call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

public interface InjectableInscriptionService {

    void setInscriptionService(InscriptionService inscriptionService);
}
