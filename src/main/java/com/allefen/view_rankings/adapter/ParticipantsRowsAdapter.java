/*
 * Shows summary rows as a list where each item gets a caption, its value as a share of the total,
 * the value truncated to a whole number and a tinted dot. setValues scans the rows once to cache
 * the largest value and the sum. Every bind passes that cached sum to the holder, so all
 * percentages are computed against the same total. Dot colors come from an optional array indexed
 * by position, set separately through setColors.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class ParticipantsRowsAdapter extends RecyclerView.Adapter<ParticipantsRowsAdapter.ViewHolder>{
    /**
     * Held by reference; column 0 of each row is read as the caption and column 1 as the numeric
     * value.
     */
    private List<SummaryRow> values;
    private double maxValue = 0d;
    private double sumValues = 0d;
    private int[] colors = null;
    private LayoutInflater inflater;

    public ParticipantsRowsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Max and sum are recomputed from zero so a new list never inherits totals from the old one. A
     * row whose column 1 is not a Double makes the cast throw, and that row is left out of both
     * totals; for values 5, 15 and a text cell, max is 15 and sum is 20.
     */
    public void setValues(List<SummaryRow> values) {
        this.values = values;
        this.maxValue = 0d;
        this.sumValues = 0d;
        if (this.values != null) {
            for (SummaryRow row : this.values) {
                try {
                    double value = (double) row.get(1);
                    if (value > this.maxValue)
                        this.maxValue = value;
                    this.sumValues += value;
                } catch (Exception e) {}
            }
        }
        notifyDataSetChanged();
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getSumValues() {
        return sumValues;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ParticipantsRowsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vr_item_participant, parent, false);
        return new ParticipantsRowsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantsRowsAdapter.ViewHolder holder, int position) {
        holder.bind(values.get(position), maxValue, sumValues, getColorAt(position));
    }

    /**
     * Positions past the end of the colors array, and every position when no array was set, fall
     * back to black.
     */
    private int getColorAt(int position ) {
        if (colors != null && position < colors.length)
            return colors[position];
        else
            return Color.BLACK;
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCaption, textViewValue, textViewQuantity;
        private ImageView imageViewDot;
        private double value = 0.0d;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewCaption = itemView.findViewById(R.id.textViewCaption);
            this.textViewValue = itemView.findViewById(R.id.textViewValue);
            this.textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            this.imageViewDot = itemView.findViewById(R.id.imageViewDot);
        }

        /**
         * For a value of 25 out of a sum of 200, the percent is 12.5 before it is handed to
         * roundTo with two places.
         */
        private String calcPercentage(double value, double sum) {
            double percent = (value/sum)*100;
            return DistanceUtils.roundTo(percent, 2) + "%";
        }

        public void bind(SummaryRow row, double max, double sum, int color) {
            value = 0.0d;
            try {
                textViewCaption.setText((String) row.get(0));
            } catch (Exception e) {
                textViewCaption.setText("");
            }
            try {
                value = (double) row.get(1);
                textViewValue.setText(calcPercentage(value, sum));
                // The cast to int truncates, so 7.9 is shown as 7.
                textViewQuantity.setText(String.valueOf((int) value));
            } catch (Exception e) {
                // Any failure reading or formatting column 1 shows "-%" as the share.
                textViewValue.setText("-%");
            }
            ImageViewCompat.setImageTintList(imageViewDot, ColorStateList.valueOf(color));
        }
    }
}
