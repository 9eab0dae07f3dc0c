/*
 * Holds CVButtonDescription items as an ArrayList; clone returns a new CVRaceHome sharing the same
 * element references.
 */
package com.allefen.core_proxy.model.race;

import java.util.ArrayList;

public class CVRaceHome extends ArrayList<CVButtonDescription> {

    @Override
    public CVRaceHome clone() {
        CVRaceHome ret = new CVRaceHome();
        ret.addAll(this);
        return ret;
    }
}
