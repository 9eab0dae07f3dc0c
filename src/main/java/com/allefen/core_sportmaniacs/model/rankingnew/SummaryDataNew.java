/*
 * Holds a summary table as SummaryColNew columns and SummaryRowNew rows of untyped Object cells.
 * Both lists are stored and returned by reference and stay null until their setters run.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import java.io.Serializable;
import java.util.ArrayList;

public class SummaryDataNew implements Serializable {
    private ArrayList<SummaryColNew> cols;
    private ArrayList<SummaryRowNew> rows;

    public ArrayList<SummaryColNew> getCols() {
        return cols;
    }

    public void setCols(ArrayList<SummaryColNew> cols) {
        this.cols = cols;
    }

    public ArrayList<SummaryRowNew> getRows() {
        return rows;
    }

    public void setRows(ArrayList<SummaryRowNew> rows) {
        this.rows = rows;
    }
}
