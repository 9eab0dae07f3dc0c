/*
 * Shows summary rows as a list, each with a caption, an hours:minutes:seconds time, a participant
 * count and a horizontal bar. setValues stores the Summary and recomputes maxValue as the largest
 * column-1 time over all rows, then refreshes. bind divides a row's own time by that maximum and
 * animates two LinearLayout weights, from an empty bar to that fraction. Bar colours come per
 * position from an optional array, falling back to R.color.blue.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class AveragesRowAdapter extends RecyclerView.Adapter<AveragesRowAdapter.ViewHolder> {

  private LayoutInflater layoutInflater;
  private Summary values;
  private OnItemClickListener onItemClickListener;
  /**
   * The largest column-1 time in milliseconds across the current rows, and the denominator of
   * every bar's fill ratio.
   */
  private long maxValue;

  public interface OnItemClickListener {
    void onItemClicked(int position);
  }

  public AveragesRowAdapter(Context context) {
    layoutInflater = LayoutInflater.from(context);
  }

  public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = layoutInflater.inflate(R.layout.vr_item_average, parent, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    holder.bind(getItem(position), maxValue, getColour(position), getParticipants(position));
  }

  private int getColour(final int position) {
    // When no array is set, or the position is past its end, the colour falls back to
    // R.color.blue.
    if (colours != null && position < colours.length) {
      return colours[position];
    }

    return ContextCompat.getColor(layoutInflater.getContext(), R.color.blue);
  }

  /**
   * Always 0 here. Being public and non-final, it can be overridden by a subclass to supply
   * per-row counts.
   */
  public int getParticipants(int position){
    return 0;
  }

  @Override
  public int getItemCount() {
    // Null Summary, data or rows all count as an empty list.
    if (values == null || values.getData() == null || values.getData().getRows() == null) return 0;
    return values.getData().getRows().size();
  }

  public SummaryRow getItem(final int position) {
    if (values == null || values.getData() == null || values.getData().getRows() == null) return null;
    // Returns null when there is no data; a position outside the list throws from List.get.
    return values.getData().getRows().get(position);
  }

  public void setValues(final Summary values) {
    this.values = values;

    // When the new Summary has no rows, maxValue is left at its previous value rather than reset.
    if (values != null && values.getData() != null && values.getData().getRows() != null) {
      maxValue = 0;
      for (SummaryRow row : values.getData().getRows()) {
        // Column 1 of each row is read as the time list. This loop has no catch, so a row whose
        // column 1 is not a list throws out of setValues.
        long thisValue = parseValues((List<Double>) row.get(1));
        if (thisValue > maxValue) maxValue = thisValue;
      }
    }

    notifyDataSetChanged();
  }


  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView textViewCaption;
    private TextView textViewTime;
    private View viewPositive;
    private View viewNegative;
    /**
     * Kept per holder so a rebind can cancel the previous row's still-running animation before
     * starting its own.
     */
    private ValueAnimator valueAnimator = null;
    private TextView textViewParticipants;

    public ViewHolder(final View itemView) {
      super(itemView);

      textViewCaption = itemView.findViewById(R.id.textViewCaption);
      textViewTime = itemView.findViewById(R.id.textViewTime);
      viewPositive = itemView.findViewById(R.id.viewPositive);
      viewNegative = itemView.findViewById(R.id.viewNegative);
      textViewParticipants = itemView.findViewById(R.id.textViewParticipants);

      itemView.setOnClickListener(v -> {
        if (onItemClickListener != null) {
          // getAdapterPosition is passed through as is, including RecyclerView.NO_POSITION (-1)
          // while a layout change is pending.
          onItemClickListener.onItemClicked(getAdapterPosition());
        }
      });
    }

    public void bind(final SummaryRow data, final long maxValue, final int colour, final int participants) {
      // Column 0 is the caption; a null row or a non-String value shows "-".
      try {
        textViewCaption.setText((String) data.get(0));
      } catch (Exception ex) {
        textViewCaption.setText("-");
      }

      try {
        textViewTime.setText(composeTime((List<Double>) data.get(1)));
      } catch (Exception ex) {
        textViewTime.setText("-:-:-");
      }

      textViewParticipants.setText(String.valueOf(participants));


      double progress = 0;
      try {
        // For example, a row of [1, 30] gives 5,400,000 ms; with a maximum of [2] (7,200,000 ms)
        // the fill is 0.75. A null row or a bad cast leaves progress at 0.
        progress = (double) parseValues((List<Double>) data.get(1)) / (double) maxValue;
      } catch (Exception ex) {
      }

      if (valueAnimator != null) valueAnimator.cancel();

      LinearLayout.LayoutParams layoutParamsPositive = (LinearLayout.LayoutParams) viewPositive.getLayoutParams();
      LinearLayout.LayoutParams layoutParamsNegative = (LinearLayout.LayoutParams) viewNegative.getLayoutParams();

      // The bar is reset to empty before animating. Without this, a recycled view would briefly
      // show the previous row's bar.
      layoutParamsPositive.weight = 0;
      layoutParamsNegative.weight = 1;
      viewPositive.requestLayout();

      // Animates from 0 to progress, starting after 100 ms and lasting 500 ms. Each frame sets the
      // positive weight to the value and the negative one to 1 minus it, so the two always sum to
      // 1.
      valueAnimator = ValueAnimator.ofFloat(0, (float) progress);
      valueAnimator.setStartDelay(100);
      valueAnimator.setDuration(500);
      valueAnimator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
      valueAnimator.addUpdateListener(animation -> {
        LinearLayout.LayoutParams layoutParamsPositive1 = (LinearLayout.LayoutParams) viewPositive.getLayoutParams();
        layoutParamsPositive1.weight = (float) animation.getAnimatedValue();

        LinearLayout.LayoutParams layoutParamsNegative1 = (LinearLayout.LayoutParams) viewNegative.getLayoutParams();
        layoutParamsNegative1.weight = (float) (1f - (float) animation.getAnimatedValue());
        viewPositive.requestLayout();
      });

      valueAnimator.start();
      viewPositive.setBackgroundColor(colour);

    }

    private String composeTime(List<Double> timeData) {
      // Formats the first three entries with DistanceUtils.roundTo(…, 2) and puts "-" for any
      // missing one. A one-entry list gives "<h>:-:-", and a fourth entry is ignored here even
      // though parseValues counts it.
      final StringBuilder builder = new StringBuilder();
      if (timeData != null) {
        if (timeData.size() > 0)
          builder.append(DistanceUtils.roundTo(timeData.get(0).intValue(), 2)).append(":");
        else builder.append("-:");

        if (timeData.size() > 1)
          builder.append(DistanceUtils.roundTo(timeData.get(1).intValue(), 2)).append(":");
        else builder.append("-:");

        if (timeData.size() > 2)
          builder.append(DistanceUtils.roundTo(timeData.get(2).intValue(), 2));
        else builder.append("-");
      } else {
        builder.append("-:-:-");
      }

      return builder.toString();
    }
  }

  // Converts [hours, minutes, seconds, millis] into milliseconds; each part is truncated to a whole number
  private static long parseValues(List<Double> value) {
    // Each cast applies to the double before the multiplication. So [1.0, 30.0, 15.9] gives
    // 3,600,000 + 1,800,000 + 15,000 = 5,415,000 ms. A null element throws inside its own try and
    // is skipped, while the other parts are still added.
    long rawValue = 0;

    if (value != null) {
      if (value.size() > 0) {
        try {
          rawValue += (long) value.get(0).doubleValue() * 1000L * 60L * 60L;
        } catch (Exception ex) {
        }
      }

      if (value.size() > 1) {
        try {
          rawValue += (long) value.get(1).doubleValue() * 1000L * 60L;
        } catch (Exception ex) {
        }
      }

      if (value.size() > 2) {
        try {
          rawValue += (long) value.get(2).doubleValue() * 1000L;
        } catch (Exception ex) {
        }
      }

      if (value.size() > 3) {
        try {
          rawValue += (long) value.get(3).doubleValue();
        } catch (Exception ex) {
        }
      }
    }

    return rawValue;
  }

  /**
   * Null until setColours is called; it is indexed by adapter position, not by row content.
   */
  private int[] colours;

  public void setColours(final int[] colours) {
    this.colours = colours;
    notifyDataSetChanged();
  }

}
