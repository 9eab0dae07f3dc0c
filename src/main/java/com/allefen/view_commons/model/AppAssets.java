/*
 * Serializable set of per-race look values: colour strings, a splash value and three nullable
 * flags, with copy() giving an independent duplicate. Values are filled by Gson when an AppProfile
 * is parsed, as DiskAppDataStore does, and race_id is what AppProfile.coupleData matches entries
 * on. Colours are kept as strings, and nothing here parses or checks them.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class AppAssets implements Serializable {

    /**
     * Has no setter; it is assigned only in copy() or when the object is deserialized.
     */
    private String race_id;
    private String primaryColor;
    private String accentColor;
    private String mainColor;
    private String darkGreyColor;
    private String darkestGreyColor;
    private String lightColor;
    private String lightestGreyColor;
    private String splash;
    /**
     * Boxed so that a value missing from the JSON stays null and can be told apart from false.
     */
    private Boolean dark_mode;
    private Boolean hide_statistics;
    private Boolean hide_race_info_title;
    private boolean fromResources;

    public AppAssets() {
    }

    /**
     * Copies every field one by one; all are Strings, Booleans or a boolean, which are immutable,
     * so changing the copy's fields never touches the original.
     */
    public AppAssets copy() {
        AppAssets copy = new AppAssets();
        copy.race_id = race_id;
        copy.primaryColor = primaryColor;
        copy.accentColor = accentColor;
        copy.mainColor = mainColor;
        copy.darkGreyColor = darkGreyColor;
        copy.darkestGreyColor = darkestGreyColor;
        copy.lightColor = lightColor;
        copy.lightestGreyColor = lightestGreyColor;
        copy.splash = splash;
        copy.dark_mode = dark_mode;
        copy.hide_statistics = hide_statistics;
        copy.hide_race_info_title = hide_race_info_title;
        copy.fromResources = fromResources;
        return copy;
    }

    public String getRace_id() {
        return race_id;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getDarkGreyColor() {
        return darkGreyColor;
    }

    public void setDarkGreyColor(String darkGreyColor) {
        this.darkGreyColor = darkGreyColor;
    }

    public String getDarkestGreyColor() {
        return darkestGreyColor;
    }

    public void setDarkestGreyColor(String darkestGreyColor) {
        this.darkestGreyColor = darkestGreyColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getLightestGreyColor() {
        return lightestGreyColor;
    }

    public void setLightestGreyColor(String lightestGreyColor) {
        this.lightestGreyColor = lightestGreyColor;
    }

    public String getSplash() {
        return splash;
    }

    /**
     * May return null when dark_mode was never set, so callers unboxing it must check for null
     * first.
     */
    public Boolean isDark_mode() {
        return dark_mode;
    }

    /**
     * Takes a primitive, so after this call isDark_mode never returns null.
     */
    public void setDark_mode(boolean dark_mode) {
        this.dark_mode = dark_mode;
    }

    public void setFromResources(boolean fromResources) {
        this.fromResources = fromResources;
    }

    public Boolean getHide_statistics() {
        return hide_statistics;
    }

    public Boolean getHide_race_info_title() {
        return hide_race_info_title;
    }
}
