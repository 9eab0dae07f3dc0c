/*
 * Bundles what one app race request returns: the race, live data, virtual race data and app
 * configuration.
 */
package com.allefen.core_proxy.model.race;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CVAppRace implements Serializable {

    private CVRace race;
    private CVLive live;
    /**
     * The JSON key "virtual-race" contains a hyphen, which a Java field name cannot, so this
     * annotation maps it to virtualRace.
     */
    @SerializedName("virtual-race")
    private CVVirtualRace virtualRace;
    private CVAppConfig app_config;

    public CVRace getRace() {
        return race;
    }

    public void setRace(CVRace race) {
        this.race = race;
    }

    public CVLive getLive() {
        return live;
    }

    public void setLive(CVLive live) {
        this.live = live;
    }

    public CVVirtualRace getVirtualRace() {
        return virtualRace;
    }

    public void setVirtualRace(CVVirtualRace virtualRace) {
        this.virtualRace = virtualRace;
    }

    public CVAppConfig getApp_config() {
        return app_config;
    }

    public void setApp_config(CVAppConfig app_config) {
        this.app_config = app_config;
    }
}
