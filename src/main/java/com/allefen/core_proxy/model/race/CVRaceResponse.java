/*
 * Binds the generic CPResponse type to a single CVRace payload.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

public class CVRaceResponse extends CPResponse<CVRace> {
}
