/*
 * CCResponse envelope whose data is an ArrayList of Team entries.
 */
package com.allefen.core_copernico.model;

import java.util.ArrayList;

public class TeamResponse extends CCResponse<ArrayList<Team>> {
}
