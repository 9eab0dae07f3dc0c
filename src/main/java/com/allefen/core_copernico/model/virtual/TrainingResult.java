/*
 * CCResponse envelope whose data is an ArrayList of TrainingRegister entries.
 */
package com.allefen.core_copernico.model.virtual;

import com.allefen.core_copernico.model.CCResponse;

import java.util.ArrayList;

public class TrainingResult extends CCResponse<ArrayList<TrainingRegister>> {
}
