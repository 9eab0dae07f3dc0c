/*
 * Describes an external photo service linked to an athlete: its type, an action URL and a logo
 * URL. The static formatUrl fills an action URL template with the athlete's details.
 */
package com.allefen.core_sportmaniacs.model.race;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;

import java.io.Serializable;

public class ExternalAthletePhotoService implements Serializable {

    /**
     * Values that can be stored in type.
     */
    public static final String TYPE_WEB_LINK = "web_link";
    public static final String TYPE_WEBSERVICE_SPORTMANIACS = "webservice_sportmaniacs";
    public static final String TYPE_WEBSERVICE_PIC2GO = "webservice_pic2go";

    /**
     * Starts as TYPE_WEB_LINK unless a setter or deserialiser replaces it.
     */
    private String type = TYPE_WEB_LINK;
    private String urlAction;
    private String urlLogo;

    public ExternalAthletePhotoService() {
    }

    public String getUrlAction() {
        return urlAction;
    }

    public void setUrlAction(String urlAction) {
        this.urlAction = urlAction;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

//region Static Methods----------------------------------------------------------------------------

    public static String formatUrl(final String urlWithPlaceholders, final Athlete athlete) {
        // Each replaceAll pattern is a regex, so the opening braces are escaped, and every
        // occurrence is replaced. The athlete's dorsal, complete name and club must not be null,
        // because replaceAll throws on a null replacement. For example, "?bib={{dorsal}}" with
        // dorsal "123" becomes "?bib=123".
        return urlWithPlaceholders
                .replaceAll("\\{\\{dorsal}}", athlete.getDorsal())
                .replaceAll("\\{\\{name}}", athlete.getComplete_name())
                .replaceAll("\\{\\{club}}", athlete.getClub());
    }

//endregion
}
