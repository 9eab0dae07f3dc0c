/*
 * Groups a binding's lead strings, tpv object, carrier string and list of action descriptors; all
 * four start as null until set.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class CVActionBinding implements Serializable{

    /**
     * These field names match the values of CVActionDescriptor's BIND_LEADS, BIND_TPV and
     * BIND_CARRIER constants.
     */
    private ArrayList<String> leads;
    private CVActionTpv tpv;
    private String carrier;
    private ArrayList<CVActionDescriptor> actions;

    public ArrayList<String> getLeads() {
        return leads;
    }

    public void setLeads(ArrayList<String> leads) {
        this.leads = leads;
    }

    public CVActionTpv getTpv() {
        return tpv;
    }

    public void setTpv(CVActionTpv tpv) {
        this.tpv = tpv;
    }

    public ArrayList<CVActionDescriptor> getActions() {
        return actions;
    }

    public void setActions(ArrayList<CVActionDescriptor> actions) {
        this.actions = actions;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
