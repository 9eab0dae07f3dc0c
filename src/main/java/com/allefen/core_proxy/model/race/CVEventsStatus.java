/*
 * Five states summarising how far a set of events has progressed.
 */
package com.allefen.core_proxy.model.race;

public enum CVEventsStatus {

    ALL_EVENTS_NOT_STARTED,
    AT_LEAST_ON_EVENT_STARTED,
    ALL_EVENTS_STARTED,
    ALL_EVENTS_FINISHED,
    AT_LEAST_ON_EVENT_WITH_RANKINGS

}
