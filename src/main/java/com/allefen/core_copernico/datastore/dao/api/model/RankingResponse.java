/*
 * CCResponse whose payload is a list of RankingSplit, with the element type fixed here.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.CCResponse;
import com.allefen.core_copernico.model.RankingSplit;

import java.util.ArrayList;

public class RankingResponse extends CCResponse<ArrayList<RankingSplit>> {
}
