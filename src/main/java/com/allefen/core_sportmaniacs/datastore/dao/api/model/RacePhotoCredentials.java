/*
 * Bundles the data for a race photo (type, image, race, event, coordinates and metadata), all set
 * once by the constructor with no getters.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class RacePhotoCredentials {

    private String type;
    private String image;
    private String race;
    private String event;
    /**
     * Latitude and longitude are boxed Float, so unlike the primitive float they can hold null.
     */
    private Float latitude;
    private Float longitude;
    private String metadata;

    public RacePhotoCredentials(String type, String image, String race, String event, Float latitude, Float longitude, String metadata) {
        this.type = type;
        this.image = image;
        this.race = race;
        this.event = event;
        this.latitude = latitude;
        this.longitude = longitude;
        this.metadata = metadata;
    }
}
