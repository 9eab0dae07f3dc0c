/*
 * Binds CPResponse to an ArrayList of CVRace payloads.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

import java.util.ArrayList;

public class CVRacesResponse extends CPResponse<ArrayList<CVRace>> {
}
