/*
 * List of user preferences that can look up the first entry for a race name.
 */
package com.allefen.core_sportmaniacs.model.user;

import java.util.ArrayList;

public class UserPreferences extends ArrayList<UserPreference> {

    public UserPreference getForRace(String raceName) {

        for (int i = 0; i < this.size(); i++) {

            // Calls equals on each entry's race name, so that name must not be null. A null
            // argument matches nothing, and the method then returns null.
            if (this.get(i).getRaceName().equals(raceName)) {
                return this.get(i);
            }
        }

        return null;
    }
}
