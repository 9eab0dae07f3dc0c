/*
 * CCResponse envelope whose data is an ArrayList of Trophy entries.
 */
package com.allefen.core_copernico.model;

import java.util.ArrayList;

public class TrophyResponse extends CCResponse<ArrayList<Trophy>> {
}
