/*
 * Implementers receive the single lead service that AppComponent builds once in its constructor.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.lead.LeadService;

public interface InjectableLeadService {

    void setLeadService(LeadService leadService);
}
