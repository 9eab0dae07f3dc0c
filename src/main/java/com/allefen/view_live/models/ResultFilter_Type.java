/*
 * Three-valued choice held in ResultsFilter.type, which defaults there to leaders.
 */
package com.allefen.view_live.models;

public enum ResultFilter_Type {
    leaders, interval_firsts, team
}
