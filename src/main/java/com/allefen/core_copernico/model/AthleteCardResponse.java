/*
 * CCResponse envelope whose data is an ArrayList of AthleteCard objects.
 */
package com.allefen.core_copernico.model;

import java.util.ArrayList;

public class AthleteCardResponse extends CCResponse<ArrayList<AthleteCard>> {
}
