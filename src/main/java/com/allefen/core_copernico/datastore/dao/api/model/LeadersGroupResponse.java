/*
 * CCResponse carrying a list of leader groups; the subclass keeps the element type visible to
 * reflection.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.CCResponse;
import com.allefen.core_copernico.model.LeaderGroup;

import java.util.ArrayList;

public class LeadersGroupResponse extends CCResponse<ArrayList<LeaderGroup>> {
}
