/*
 * Places RecyclerView items in a vertical grid with a fixed column count, where an item may cover
 * several cells. Each layout pass derives the cell size from the usable width and the aspect
 * ratio, packs every position first-fit into a row-by-row occupancy grid, then lets fill attach
 * and position only the items overlapping the visible band. Scrolling only moves a pixel offset,
 * clamped between zero and the content height minus the visible height, and refills.
 */
package com.allefen.view_rankings.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical grid whose items may span several columns and rows: each item takes the first free place, row by row
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;
    /**
     * One Rect per adapter position in grid units: left and right are columns, top and bottom are
     * rows, with right and bottom exclusive.
     */
    private final List<Rect> cells = new ArrayList<>();
    private int cellWidth;
    private int cellHeight;
    private int rows;
    private int scroll;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /** The cells (column, row, right, bottom) of every item, placed first-fit. */
    private void computeCells(int itemCount) {
        cells.clear();
        List<boolean[]> taken = new ArrayList<>();
        rows = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            // The column span is clamped to 1..columns so an over-wide item still fits a row; the
            // row span only has a floor of 1.
            int colSpan = Math.min(Math.max(span.columnSpan, 1), columns);
            int rowSpan = Math.max(span.rowSpan, 1);
            // Scans rows downward until the item fits; rows past the occupancy list are free, so
            // the loop ends. With 3 columns, a first 2x2 item takes columns 0-1 of rows 0-1, and a
            // 2x1 item then fails at rows 0 and 1 and lands at column 0, row 2.
            for (int row = 0, placed = 0; placed == 0; row++) {
                for (int col = 0; col + colSpan <= columns && placed == 0; col++) {
                    if (free(taken, row, col, rowSpan, colSpan)) {
                        for (int r = row; r < row + rowSpan; r++) {
                            while (taken.size() <= r) taken.add(new boolean[columns]);
                            for (int c = col; c < col + colSpan; c++) taken.get(r)[c] = true;
                        }
                        cells.add(new Rect(col, row, col + colSpan, row + rowSpan));
                        rows = Math.max(rows, row + rowSpan);
                        placed = 1;
                    }
                }
            }
        }
    }

    /**
     * Rows beyond the list were never filled, so they count as free.
     */
    private static boolean free(List<boolean[]> taken, int row, int col, int rowSpan, int colSpan) {
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = col; c < col + colSpan; c++) {
                if (taken.get(r)[c]) return false;
            }
        }
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Integer division drops leftover pixels: 1000 px over 3 columns gives 333 px cells and 1
        // px unused.
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        cellHeight = (int) (cellWidth / cellAspectRatio);
        computeCells(state.getItemCount());
        // Re-clamped because new data or a new size may have shortened the content.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        fill(recycler);
    }

    private int maxScroll() {
        return Math.max(0, rows * cellHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int top = scroll;
        int bottom = scroll + getHeight();
        for (int position = 0; position < cells.size(); position++) {
            Rect cell = cells.get(position);
            int itemTop = cell.top * cellHeight;
            int itemBottom = cell.bottom * cellHeight;
            // Skips items wholly outside the window from scroll to scroll plus height; an item
            // touching an edge is still laid out.
            if (itemBottom < top || itemTop > bottom) continue;
            View view = recycler.getViewForPosition(position);
            addView(view);
            int width = (cell.right - cell.left) * cellWidth;
            int height = itemBottom - itemTop;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + cell.left * cellWidth;
            int y = getPaddingTop() + itemTop - scroll;
            layoutDecorated(view, left, y, left + width, y + height);
        }
        // Iterates over a copy because recycling removes holders from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns how much of dy was used. For example, scroll 100, maximum 120 and dy 50 give a
        // target of 120 and 20 consumed, which tells RecyclerView the edge was hit.
        int target = Math.max(0, Math.min(scroll + dy, maxScroll()));
        int consumed = target - scroll;
        scroll = target;
        fill(recycler);
        return consumed;
    }
}
