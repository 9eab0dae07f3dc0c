/*
 * Names a row type: an ArrayList of untyped Object cells that adds no members.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.util.ArrayList;

public class SummaryRow extends ArrayList<Object> {
}
