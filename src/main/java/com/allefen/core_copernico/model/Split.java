/*
 * Read-only split point of an event, with placement data, map flags and an optional video.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Split implements Serializable {

    private String name;

    private String type;

    private Integer order;

    /**
     * Both distances are primitive doubles, so they read 0.0 when absent, whereas lat and lng are
     * boxed and read null.
     */
    private double distance;

    private double someDistance;

    private Double lat;

    private Double lng;

    /**
     * Boxed flags, so null means the value was not supplied.
     */
    private Boolean hideInMap;

    private Boolean videoRepeat;

    private String physicalLocation;

    private Video video;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Integer getOrder() {
        return order;
    }

    public double getDistance() {
        return distance;
    }

    public double getSomeDistance() {
        return someDistance;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Boolean getHideInMap() {
        return hideInMap;
    }

    public Boolean getVideoRepeat() {
        return videoRepeat;
    }

    public String getPhysicalLocation() {
        return physicalLocation;
    }

    public Video getVideo() {
        return video;
    }
}
