/*
 * Renders a ranking summary as a table of horizontal bars: a header row with the column names,
 * then one row per summary row holding a time label and one or two bars. setData stores the
 * summary, decides whether there are two value columns and finds a shared maximum.
 * onBindViewHolder passes that maximum to each row, so bar lengths compare across rows and sides.
 * Rows appear in reverse order below the header. Each bar is two weighted views whose weights
 * animate from empty to the row's fraction on every bind.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryCol;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class IntervalsRowAdapter extends RecyclerView.Adapter<IntervalsRowAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Summary summary;
    /**
     * True when the summary has exactly three columns, read as a label column followed by two
     * value columns; any other count shows only the left side.
     */
    private boolean twoColumns = true;
    private double maxLeft;
    private double maxRight;

    private int colorLeft;
    private int colorRight;

    public IntervalsRowAdapter(Context context, int colorLeft, int colorRight) {
        inflater = LayoutInflater.from(context);
        this.colorLeft = colorLeft;
        this.colorRight = colorRight;
    }

    /**
     * Passing null or a summary without data keeps the previous maxima and column mode but empties
     * the list, since getItemCount then returns 0.
     */
    public void setData(Summary summary) {
        this.summary = summary;
        if (summary != null && summary.getData() != null) {
            twoColumns = summary.getData().getCols().size() == 3;
            maxLeft = 0;
            maxRight = 0;
            for (SummaryRow row : summary.getData().getRows()) {
                // Values that are missing or not stored as doubles throw and are left out of the
                // maximum.
                try {
                    double value = (double) row.get(1);
                    if (value > maxLeft)
                        maxLeft = value;
                } catch (Exception ignore) {
                }
                if (twoColumns) {
                    try {
                        double value = (double) row.get(2);
                        if (value > maxRight)
                            maxRight = value;
                    } catch (Exception ignore) {
                    }
                }
            }
            // Both sides get the larger maximum so their bars share one scale: a left max of 40
            // and a right max of 25 become 40 on both sides, and a right value of 20 then fills
            // half its track.
            if (maxRight > maxLeft)
                maxLeft = maxRight;
            else if (maxLeft > maxRight)
                maxRight = maxLeft;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The column mode is fixed into each holder when it is created, hiding the right header
        // text or right bar for single-column data.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.vr_header_interval, parent, false);
            return new ViewHolder(view, true, twoColumns, colorLeft, colorRight);
        } else {
            View view = inflater.inflate(R.layout.vr_item_interval, parent, false);
            return new ViewHolder(view, false, twoColumns, colorLeft, colorRight);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position p after the header maps to row index size - p: with 5 rows, position 1 shows
        // row 4 and position 5 shows row 0.
        if (getItemViewType(position) == 0) {
            holder.bindHeader(summary.getData().getCols());
        } else {
            // Rows are listed in reverse order after the header
            holder.bindItem(summary.getData().getRows().get(summary.getData().getRows().size() - (position - 1) - 1), maxLeft, maxRight);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header row.
        return summary != null && summary.getData() != null && summary.getData().getRows() != null ? summary.getData().getRows().size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Serves both view types, and the fields of the other type stay null, so bindHeader must only
     * be called on header holders and bindItem only on item holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewLeft;
        private TextView textViewRight;

        private TextView textViewTime;
        private View viewLeftPositive;
        private View viewLeftNegative;
        private View viewRightPositive;
        private View viewRightNegative;

        private ValueAnimator valueAnimatorL;
        private ValueAnimator valueAnimatorR;

        public ViewHolder(@NonNull View itemView, boolean header, boolean twoColumns, int left, int right) {
            super(itemView);
            if (header) {
                textViewLeft = itemView.findViewById(R.id.textViewLeft);
                textViewRight = itemView.findViewById(R.id.textViewRight);
                if (!twoColumns) {
                    textViewRight.setVisibility(View.GONE);
                }
            } else {
                textViewTime = itemView.findViewById(R.id.textViewTime);
                viewLeftNegative = itemView.findViewById(R.id.viewLeftNegative);
                viewLeftPositive = itemView.findViewById(R.id.viewLeftPositive);
                viewRightNegative = itemView.findViewById(R.id.viewRightNegative);
                viewRightPositive = itemView.findViewById(R.id.viewRightPositive);
                // Bar colours are set once here, since they don't change per row.
                viewLeftPositive.setBackgroundColor(left);
                viewRightPositive.setBackgroundColor(right);
                // Hides the whole right bar container, not only its coloured part.
                if (!twoColumns) {
                    ((View) viewRightPositive.getParent()).setVisibility(View.GONE);
                }
            }
        }

        /**
         * A missing column name, or any error reading it, leaves the text empty.
         */
        public void bindHeader(ArrayList<SummaryCol> cols) {
            try {
                textViewLeft.setText(cols.get(1).getName());
            } catch (Exception ignore) {
                textViewLeft.setText("");
            }
            try {
                textViewRight.setText(cols.get(2).getName());
            } catch (Exception ignore) {
                textViewRight.setText("");
            }
        }

        /**
         * The label in column 0 falls back to "-" if absent or not a string. Each value becomes a
         * fraction of its side's maximum, e.g. 20 / 40 = 0.5, with 0 when it can't be read.
         */
        public void bindItem(SummaryRow row, double maxLeft, double maxRight) {
            try {
                textViewTime.setText((String) row.get(0));
            } catch (Exception ignore) {
                textViewTime.setText("-");
            }

            double left = 0;
            try {
                left = ((double) row.get(1)) / maxLeft;
            } catch (Exception ignore) {
            }
            valueAnimatorL = setupSide(valueAnimatorL, viewLeftPositive, viewLeftNegative, (float) left);

            // Computed even in single-column mode, where the right bar's container is hidden.
            double right = 0;
            try {
                right = ((double) row.get(2)) / maxRight;
            } catch (Exception ignore) {
            }
            valueAnimatorR = setupSide(valueAnimatorR, viewRightPositive, viewRightNegative, (float) right);
        }

        /**
         * Cancels the holder's previous animator and resets the bar to empty, then animates to the
         * fraction after 100 ms over 500 ms, so a recycled row never starts from another row's
         * length. The new animator is returned and stored so the next bind can cancel it. The
         * parameter named left holds the fraction for either side.
         */
        private ValueAnimator setupSide(ValueAnimator animator, View viewPositive, View viewNegative, float left) {
            if (animator != null) {
                animator.cancel();
            }
            ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = 1;
            // The weights were changed in place on the existing layout params, so a layout request
            // is needed for them to show.
            viewPositive.requestLayout();
            animator = ValueAnimator.ofFloat(0, left);
            animator.setStartDelay(100);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = (float) animation.getAnimatedValue();
                ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = (float) (1 - (float) animation.getAnimatedValue());
                viewPositive.requestLayout();
            });
            animator.start();
            return animator;
        }
    }


}
