/*
 * Read-only wave with a name, start and time strings, and a started flag.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Wave implements Serializable {

    private String name;

    private String startTime;

    private String time;

    /**
     * A primitive boolean, so a missing value reads as false rather than null.
     */
    private boolean started;

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public boolean isStarted() {
        return started;
    }
}
