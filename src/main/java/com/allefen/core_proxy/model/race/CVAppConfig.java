/*
 * Holds an app's configuration: a watermark image string, action bindings keyed by string, race
 * home data and a brand list.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CVAppConfig implements Serializable {

    private String watermarkImage;
    /**
     * Maps string keys to CVActionBinding objects; it stays null until set, so callers check it
     * before looking up a key.
     */
    private HashMap<String, CVActionBinding> action_bindings;
    private CVRaceHome race_home;
    /**
     * Getters return the stored list and map themselves, not copies.
     */
    private ArrayList<CVBrand> brands;

    public ArrayList<CVBrand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<CVBrand> brands) {
        this.brands = brands;
    }

    public HashMap<String, CVActionBinding> getAction_bindings() {
        return action_bindings;
    }

    public void setAction_bindings(HashMap<String, CVActionBinding> action_bindings) {
        this.action_bindings = action_bindings;
    }

    public CVRaceHome getRace_home() {
        return race_home;
    }

    public void setRace_home(CVRaceHome race_home) {
        this.race_home = race_home;
    }

    public String getWatermarkImage() {
        return watermarkImage;
    }

    public void setWatermarkImage(String watermarkImage) {
        this.watermarkImage = watermarkImage;
    }
}
