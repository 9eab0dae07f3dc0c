/*
 * A String-to-String HashMap with nothing added, so callers put in any keys they need.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.HashMap;

public class UpdateCredentials extends HashMap<String, String> {
}
