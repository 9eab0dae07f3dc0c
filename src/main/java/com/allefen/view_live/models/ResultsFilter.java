/*
 * Serializable, mutable set of results-filter options. Its public fields start at these defaults:
 * many is ten_plus_favorites, type is leaders, interval and teamType are null, filter is 0, and
 * filter_aux and filter_aux2 are -1.
 */
package com.allefen.view_live.models;

import java.io.Serializable;

public class ResultsFilter implements Serializable {

    public String race;
    public int eventPos;
    public ResultFilterMany many = ResultFilterMany.ten_plus_favorites;
    public ResultFilter_Type type = ResultFilter_Type.leaders;
    public String interval = null;
    public String teamType = null;
    public int filter = 0;
    public int filter_aux = -1;
    public int filter_aux2 = -1;

}
