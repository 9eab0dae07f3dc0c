/*
 * CCResponse whose payload is a list of DataAthlete, with the generic type fixed by subclassing.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.CCResponse;
import com.allefen.core_copernico.model.DataAthlete;

import java.util.ArrayList;

public class AthletesResponse extends CCResponse<ArrayList<DataAthlete>> {
}
