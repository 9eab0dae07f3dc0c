/*
 * String-to-string map type that adds no members beyond HashMap.
 */
package com.allefen.core_sportmaniacs.model;

import java.util.HashMap;

public class LeadData extends HashMap<String, String>{
}
