/*
 * Serializable app profile holding a minimum version and a list of per-race AppAssets, with
 * coupleData merging another profile into this one.
 */
package com.allefen.view_commons.model;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppProfile implements Serializable {

    private String min_version;
    private ArrayList<AppAssets> appAssets;

    public String getMin_version() {
        return min_version;
    }

    public List<AppAssets> getAppAssets() {
        return appAssets;
    }

    // Takes the other copy's values: its min version and its assets, race by race
    public void coupleData(AppProfile other) {
        if (other == null) {
            return;
        }
        // A null min_version in the other profile leaves the current one untouched.
        if (other.min_version != null) {
            min_version = other.min_version;
        }
        if (other.appAssets != null) {
            // The merged list starts with all of other's entries in their order; this profile's
            // entries are appended only when their race_id is not among them. For example, mine
            // [A, B] and other [B', C] give [B', C, A]. The list is new, but the AppAssets objects
            // are shared with both profiles.
            ArrayList<AppAssets> merged = new ArrayList<>(other.appAssets);
            if (appAssets != null) {
                for (AppAssets mine : appAssets) {
                    boolean found = false;
                    for (AppAssets theirs : other.appAssets) {
                        if (StringUtils.isEqual(mine.getRace_id(), theirs.getRace_id())) {
                            found = true;
                            break;
                        }
                    }
                    // When other.appAssets is null this block is skipped and the current list is
                    // kept as it is.
                    if (!found) {
                        merged.add(mine);
                    }
                }
            }
            appAssets = merged;
        }
    }
}
