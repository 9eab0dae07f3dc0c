/*
 * Holds a summary table as SummaryCol columns and SummaryRow rows. Row cells are plain Objects
 * that readers must cast, and both lists are stored and returned by reference.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

public class SummaryData implements Serializable {
    private ArrayList<SummaryCol> cols;
    private ArrayList<SummaryRow> rows;

    public ArrayList<SummaryCol> getCols() {
        return cols;
    }

    public void setCols(ArrayList<SummaryCol> cols) {
        this.cols = cols;
    }

    public ArrayList<SummaryRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList<SummaryRow> rows) {
        this.rows = rows;
    }
}
