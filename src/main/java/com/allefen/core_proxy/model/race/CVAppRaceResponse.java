/*
 * Fixes CPResponse's payload type to CVAppRace, so the single class object CVAppRaceResponse.class
 * carries the full type.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_proxy.model.CPResponse;

public class CVAppRaceResponse extends CPResponse<CVAppRace> {
}
