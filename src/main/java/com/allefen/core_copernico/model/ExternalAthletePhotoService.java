package com.allefen.core_copernico.model;

import java.io.Serializable;

public class ExternalAthletePhotoService implements Serializable {

    public final static String TYPE_WEBSERVICE_SPORTMANIACS = "webservice_sportmaniacs";
    public final static String TYPE_WEBSERVICE_PIC2GO = "webservice_pic2go";
    public final static String TYPE_WEB_LINK = "web_link";

    private String type = TYPE_WEB_LINK;

    // en caso de que sea un webservice, la url donde hacer el get en el evento de click
    private String urlAction;

    // en caso de que sea un webservice, la url donde descargar el logo
    private String urlLogo;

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

    public static String formatUrl(String url, DataAthlete dataAthlete) {

        return url
                .replaceAll("\\{\\{dorsal\\}\\}", dataAthlete.getDorsal())
                .replaceAll("\\{\\{name\\}\\}", dataAthlete.composeFullName())
                .replaceAll("\\{\\{club\\}\\}", dataAthlete.getClub());
    }
}
