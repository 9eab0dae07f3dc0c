/*
 * Stores registration values as a string map keyed app, email, password, name, surname and
 * newsletter, so Gson writes it as one flat JSON object.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.HashMap;

public class RegisterCredentials extends HashMap<String, String> {

    public RegisterCredentials(String app, String email, String password, String name, String surname, int newsletter) {
        put("app", app);
        put("email", email);
        put("password", password);
        put("name", name);
        put("surname", surname);
        // newsletter is turned into text, so 1 becomes "1", because every map value must be a
        // String.
        put("newsletter", String.valueOf(newsletter));
    }
}
