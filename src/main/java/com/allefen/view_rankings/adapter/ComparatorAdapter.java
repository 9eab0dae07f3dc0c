/*
 * Lists athletes side by side for one chosen split. Each row shows the athlete's name, avatar,
 * dorsal, split time and a bar scaled between the fastest and slowest time at that split.
 * calcMinMax scans the whole list whenever the list or split changes, and every bound row receives
 * the resulting range, so all bars share one scale. Each ViewHolder remembers the athlete it last
 * showed and animates its bar from the previous fraction to the new one. Clicks, touches and the
 * remove button on a row go to the optional OnComparatorItemActionListener.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;

import java.util.List;

public class ComparatorAdapter extends RecyclerView.Adapter<ComparatorAdapter.ViewHolder> {

    /**
     * Smallest and largest split time in milliseconds among athletes that have one at the current
     * split; recomputed by calcMinMax and handed to every bind.
     */
    private long valueMin = 0L;
    private long valueMax = 0L;

    private LayoutInflater layoutInflater;
    private int split;
    private List<Athlete> athleteList;
    private OnComparatorItemActionListener onComparatorItemActionListener;

    public ComparatorAdapter(Context context, List<Athlete> athleteList, int split) {
        this.layoutInflater = LayoutInflater.from(context);
        this.athleteList = athleteList;
        this.split = split;
        calcMinMax();
        // Stable ids come from getItemId, which hashes the dorsal, so the list can match rows to
        // the same athlete across data changes.
        this.setHasStableIds(true);
    }

    /**
     * Changing the split alters both the range and every row's time, hence the full recalculation
     * and full refresh.
     */
    public void setSplit(int split) {
        this.split = split;
        calcMinMax();
        this.notifyDataSetChanged();
    }

    /**
     * Starts from the opposite extremes so the first valid time sets both bounds. Athletes with no
     * points, no entry at this split or a null time are skipped, and if none has a time the
     * extremes stay as set here. Example: times of 3,600,000, 3,900,000 and 4,200,000 ms give min
     * 3,600,000 and max 4,200,000.
     */
    private void calcMinMax() {
        valueMax = Long.MIN_VALUE;
        valueMin = Long.MAX_VALUE;
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (athlete.getPoints() != null && split < athlete.getPoints().size()) {
                    // Any exception while reading the split time is swallowed, and that athlete is
                    // left out of the range.
                    try {
                        Long time = athlete.getPoints().get(split).getSplitTimeInMs();
                        if (time != null) {
                            if (time < valueMin) {
                                valueMin = time;
                            }
                            if (time > valueMax) {
                                valueMax = time;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    public void setOnComparatorItemActionListener(OnComparatorItemActionListener onComparatorItemActionListener) {
        this.onComparatorItemActionListener = onComparatorItemActionListener;
    }

    @NonNull
    @Override
    public ComparatorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComparatorAdapter.ViewHolder(layoutInflater.inflate(R.layout.vr_item_athlete_compared, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComparatorAdapter.ViewHolder holder, int position) {
        holder.bind(athleteList.get(position), split, valueMin, valueMax);
    }

    @Override
    public int getItemCount() {
        return athleteList.size();
    }

    @Override
    public long getItemId(int position) {
        return athleteList.get(position).getDorsal().hashCode();
    }

    /**
     * Replaces the list and split together, so the range is computed once for the new combination
     * before the refresh.
     */
    public void setAthletes(List<Athlete> athleteList, int split) {
        this.athleteList = athleteList;
        this.split = split;
        calcMinMax();
        this.notifyDataSetChanged();
    }

    public List<Athlete> getAthletes() {
        return athleteList;
    }


    public interface OnComparatorItemActionListener {
        void onRemoveItemClick(Athlete athlete, int position);

        void onComparatorItemClick(Athlete athlete);

        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Non-static so its listeners read the adapter's current onComparatorItemActionListener at
     * click time; a listener set after the rows exist is still used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View no_time;
        private final TextView athleteTime;
        private final View timeBar;
        private final TextView athlete_name;
        private final AthleteAvatar athlete_image;
        private final View valuePositive;
        private final View valueNegative;
        private final View unfollow;
        private final TextView athlete_dorsal;

        /**
         * Athlete last bound here, read by the click handlers and compared in bind to detect a
         * different athlete.
         */
        private Athlete athlete;
        /**
         * Bar fraction the last animation was aimed at, used as the start of the next one.
         */
        private float lastPercentage;
        private ValueAnimator valueAnimator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            no_time = itemView.findViewById(R.id.no_time);
            athleteTime = itemView.findViewById(R.id.athleteTime);
            timeBar = itemView.findViewById(R.id.timeBar);
            athlete_name = itemView.findViewById(R.id.athlete_name);
            athlete_image = itemView.findViewById(R.id.athlete_image);
            valuePositive = itemView.findViewById(R.id.valuePositive);
            valueNegative = itemView.findViewById(R.id.valueNegative);
            unfollow = itemView.findViewById(R.id.unfollow);
            athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);

            itemView.setOnClickListener(v -> {
                if (onComparatorItemActionListener != null)
                    onComparatorItemActionListener.onComparatorItemClick(athlete);
            });

            // The listener's return value decides whether the touch is consumed; without a
            // listener the event passes on, so the click handler still runs.
            itemView.setOnTouchListener((v, event) -> {
                if (onComparatorItemActionListener != null) {
                    return onComparatorItemActionListener.onTouch(v, event);
                }
                return false;
            });

            // Reports the position from getAdapterPosition at click time, which follows the row if
            // items moved after binding.
            unfollow.setOnClickListener(v -> {
                if (onComparatorItemActionListener != null)
                    onComparatorItemActionListener.onRemoveItemClick(athlete, getAdapterPosition());
            });
        }

        /**
         * Maps a time into 0..1 within the range. With min 3,600,000, max 4,200,000 and time
         * 3,900,000 the result is 300,000 / 600,000 = 0.5. A null time or a range of zero width
         * yields 0, an empty bar.
         */
        private float getPercentage(Long time, long min, long max) {
            if (time == null) return 0;
            if (max == min) return 0;
            return ((float) (time - min)) / ((float) (max - min));
        }

        public void bind(Athlete athlete, int split, long min, long max) {
            // True on the first bind of this holder or when it is recycled for a different dorsal;
            // in that case the bar must not continue from the previous athlete's fraction.
            boolean changed = this.athlete == null || !this.athlete.getDorsal().equals(athlete.getDorsal());
            this.athlete = athlete;

            this.athlete_name.setText(athlete.getComplete_name());
            athlete_image.setAthlete(athlete);
            athlete_dorsal.setText(athlete.getDorsal());

            // The placeholder replaces the bar when the split is missing or its text is null,
            // empty or "-".
            if (athlete.getPoints() == null || split >= athlete.getPoints().size()
                    || athlete.getPoints().get(split).getSplitTime() == null
                    || athlete.getPoints().get(split).getSplitTime().length() == 0
                    || athlete.getPoints().get(split).getSplitTime().equals("-")) {
                no_time.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.GONE);
            } else {
                athleteTime.setText(athlete.getPoints().get(split).getSplitTime());
                timeBar.setVisibility(View.VISIBLE);
                no_time.setVisibility(View.GONE);
            }


            // An empty state set resets the background drawable, clearing pressed or similar
            // states a recycled view may still carry.
            itemView.getBackground().setState(new int[]{});

            // Stops an animation still running from an earlier bind, so two animators don't write
            // the weights at once.
            if (valueAnimator != null)
                valueAnimator.cancel();
            float time = 0;
            if (athlete.getPoints() != null && split < athlete.getPoints().size())
                time = getPercentage(athlete.getPoints().get(split).getSplitTimeInMs(), min, max);

            // A different athlete with no bar snaps straight to empty without animation; weights 0
            // and 1 let the negative view fill the track.
            if (time == 0 && changed) {
                LinearLayout.LayoutParams paramsPositive = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
                paramsPositive.weight = 0f;
                valuePositive.setLayoutParams(paramsPositive);
                LinearLayout.LayoutParams paramsNegative = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
                paramsNegative.weight = 1f;
                valueNegative.setLayoutParams(paramsNegative);
            } else {
                // For a new athlete the bar grows from empty; for the same athlete it moves from
                // the previous fraction, e.g. from 0.5 to 0.75.
                if (changed) lastPercentage = 0;
                valueAnimator = ValueAnimator.ofFloat(lastPercentage, time);
                valueAnimator.setDuration(400);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    LinearLayout.LayoutParams paramsPositive = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
                    paramsPositive.weight = (float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams paramsNegative = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
                    // The two weights always sum to 1, so the views split the track in proportion
                    // to the fraction.
                    paramsNegative.weight = 1f - (float) animation.getAnimatedValue();
                    // Only the negative view gets setLayoutParams; the positive weight, changed in
                    // place, takes effect on the layout pass this call requests.
                    valueNegative.setLayoutParams(paramsNegative);
                });
                valueAnimator.start();
                // Stored when the animation starts, not when it ends, so a rebind mid-animation
                // starts from this target rather than from the value on screen.
                lastPercentage = time;
            }
        }
    }
}
