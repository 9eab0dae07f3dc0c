/*
 * An ArrayList of Object cells under its own name; it adds no members.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import java.util.ArrayList;

public class SummaryRowNew extends ArrayList<Object> {
}
