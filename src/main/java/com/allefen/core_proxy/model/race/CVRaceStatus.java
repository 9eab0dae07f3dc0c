/*
 * Three lifecycle states of one race: before, during and after.
 */
package com.allefen.core_proxy.model.race;

public enum CVRaceStatus {
    NOT_STARTED,
    STARTED,
    FINISHED
}
