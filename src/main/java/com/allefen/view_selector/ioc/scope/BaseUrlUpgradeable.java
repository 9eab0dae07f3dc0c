package com.allefen.view_selector.ioc.scope;

/**
 * Receives updated service base urls.
 */
public interface BaseUrlUpgradeable {

    /**
     * Updates the base urls of the services.
     */
    void updateBaseUrl(String userTrackerUrl, String photoServiceUrl, String mixtravelServiceUrl, String emailValidatorUrl, boolean debuggable);
}
