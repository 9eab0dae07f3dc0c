/*
 * Athlete response read with exactly the fields of the Athlete model.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.Athlete;

public class AthleteResponse extends Athlete {
}
