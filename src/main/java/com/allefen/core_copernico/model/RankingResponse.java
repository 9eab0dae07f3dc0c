/*
 * CCResponse envelope whose data is an ArrayList of Ranking entries.
 */
package com.allefen.core_copernico.model;

import java.util.ArrayList;

public class RankingResponse extends CCResponse<ArrayList<Ranking>> {
}
