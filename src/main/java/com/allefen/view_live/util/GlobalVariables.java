/*
 * Static session state for the live race being shown, shared by every screen in the process.
 */
package com.allefen.view_live.util;

import com.allefen.core_copernico.model.Race;
import com.allefen.view_commons.model.AppAssets;

/**
 * Session state of the live race being shown.
 */
public class GlobalVariables {
    public static String race;
    public static String event;
    public static int posEvent;
    public static String hashtag;
    public static AppAssets appAssets;
    public static String videoId;
    public static String videoUrl;
    /**
     * -1 stands for no video position chosen.
     */
    public static int videoPos = -1;

    public static void setRace(Race race, int pos) {
        GlobalVariables.race = race.getDataRace().getId();
        GlobalVariables.posEvent = pos;
        // pos must be a valid index into the race's events, or get throws
        // IndexOutOfBoundsException after race and posEvent are already updated.
        GlobalVariables.event = race.getDataRace().getEvents().get(pos).getName();
    }
}
