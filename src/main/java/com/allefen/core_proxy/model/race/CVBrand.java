/*
 * Describes one brand entry: its data type, background color, screen location, title, link and
 * display type, all as strings. String constants name the type and location values, and clone
 * produces a field-by-field copy.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVBrand implements Serializable {

    public static final String TYPE_DATA_FROM_RES = "brand:res";

    public static final String TYPE_DEFAULT = "";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_YOUTUBE_VIDEO = "youtube";

    public static final String LOCATION_DEFAULT = "";
    public static final String LOCATION_LOGIN = "login";
    public static final String LOCATION_RACE_HOME = "race_home";
    public static final String LOCATION_INFO_RACE = "info_race";
    public static final String LOCATION_LIVE_TAB = "live_tab";
    public static final String LOCATION_GALLERY = "gallery";
    public static final String LOCATION_RANKING = "ranking";
    public static final String LOCATION_ATHLETE_DETAIL = "athlete_detail";
    public static final String LOCATION_TROPHIES = "trophies";
    public static final String LOCATION_ATHLETE_TRAININGS = "athlete_trainings";
    public static final String LOCATION_ATHLETE_PRE_TRACKING = "athlete_pre_tracking";
    public static final String LOCATION_CALIBRATION_SCREEN = "calibration_screen";
    public static final String LOCATION_LIVE_VIDEOPLAYER = "live_videoplayer";
    public static final String LOCATION_SPLIT_DETAIL = "split_detail";
    /**
     * Its value is "warmup_gps", so string matching must use that spelling rather than the
     * constant's name.
     */
    public static final String LOCATION_WARMING_GPS = "warmup_gps";
    public static final String LOCATION_SHARING_GPS = "sharing_gps";
    /**
     * Shares its value with the two upload_photo constants in CVActionDescriptor.
     */
    public static final String LOCATION_UPLOAD_PHOTO = "upload_photo";

    /**
     * Protected fields are visible to subclasses and to the package; each starts as null until
     * set.
     */
    protected String type_data;
    protected String bg_color;
    protected String location;
    protected String title;
    protected String link;
    protected String type;


    /**
     * Builds a new CVBrand and copies each of the six fields instead of calling super.clone, so
     * the class needs neither Cloneable nor CloneNotSupportedException handling. Since all fields
     * are Strings, the copy shares no mutable state. A subclass instance still comes back as a
     * plain CVBrand.
     */
    @Override
    public CVBrand clone() {
        CVBrand brand = new CVBrand();
        brand.bg_color = this.bg_color;
        brand.type_data = this.type_data;
        brand.location = this.location;
        brand.title = this.title;
        brand.link = this.link;
        brand.type = this.type;
        return brand;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getType_data() {
        return type_data;
    }

    public void setType_data(String type_data) {
        this.type_data = type_data;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
