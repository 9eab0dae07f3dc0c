/*
 * Holds a race-info response as a result plus a list of typed items, with a lookup that matches
 * items through RaceInfoItem.isType.
 */
package com.allefen.core_commons.base.model;

import java.util.List;

public class RaceInfo {

    private Result result;
    private List<RaceInfoItem> data;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<RaceInfoItem> getData() {
        return data;
    }

    public void setData(List<RaceInfoItem> data) {
        this.data = data;
    }

    /**
     * Returns the first match in list order, or null when data is null or nothing matches; a
     * gallery item can answer a sponsors request.
     */
    public RaceInfoItem getItemByType(String type) {
        if (this.data != null) {
            for (RaceInfoItem item : data) {
                if (item.isType(type)) {
                    return item;
                }
            }
        }
        return null;
    }
}
