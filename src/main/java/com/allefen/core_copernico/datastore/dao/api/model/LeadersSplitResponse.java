/*
 * CCResponse carrying a list of Leader entries, with the generic type fixed by subclassing.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.CCResponse;
import com.allefen.core_copernico.model.Leader;

import java.util.ArrayList;

public class LeadersSplitResponse extends CCResponse<ArrayList<Leader>> {
}
