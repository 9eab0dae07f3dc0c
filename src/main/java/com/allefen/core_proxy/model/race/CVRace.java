/*
 * Read-only race record with an id, a name, a slug, date strings, events, flags and a nested photo
 * list. The nested Photos type extends ArrayList and adds a lookup for the first usable url.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CVRace implements Serializable {

    private String id;
    private String name;
    private String slug;
    /**
     * Both dates are kept as raw strings; nothing here parses or orders them.
     */
    private String date;
    private String end_date;
    private ArrayList<CVEvent> events;
    private String externalInscriptions;
    private Boolean showRankings;
    private Boolean validatePhotos;
    /**
     * Uses the nested CVRace.Photos list, not a separate model class.
     */
    private Photos photos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getDate() {
        return date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public ArrayList<CVEvent> getEvents() {
        return events;
    }

    public String getExternalInscriptions() {
        return externalInscriptions;
    }

    public Boolean getShowRankings() {
        return showRankings;
    }

    public Boolean getValidatePhotos() {
        return validatePhotos;
    }

    public Photos getPhotos() {
        return photos;
    }

    // Image urls of the race, best first
    public static class Photos extends ArrayList<String> {

        /**
         * Walks the urls in list order and returns the first one that StringUtils.isEmpty does not
         * flag. It returns null for an empty list or when every entry is flagged. For example, if
         * the first url is flagged and the second is not, the second is returned.
         */
        public String getFirstValid() {
            for (String url : this) {
                if (!StringUtils.isEmpty(url)) {
                    return url;
                }
            }
            return null;
        }
    }
}
