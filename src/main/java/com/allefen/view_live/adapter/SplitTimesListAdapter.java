/*
 * RecyclerView adapter that shows one row per ranking split with the athlete's name, dorsal and
 * formatted time, and can show a temporary green mark on recent splits. onCreateViewHolder
 * inflates each row, and onBindViewHolder passes the ranking at that position to the holder's
 * bindEvent. bindEvent sets the text, the alternating background and the click callbacks, then
 * calls createGreenIcon. createGreenIcon and hideGreenMark use Handler delays to switch the mark
 * images over time. positionsWithGreenMark is shared by all holders, so each position starts its
 * mark sequence at most once.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class SplitTimesListAdapter extends RecyclerView.Adapter<SplitTimesListAdapter.TimesControlPointViewHolder> {


    /*Callbacks*/
    private OnAdapterListener mOnAdapterListener;
    private OnVideoPlayerClickedListener onVideoPlayerClickedListener;
    private ArrayList<RankingSplit> rankings;
    private Context context;
    private String splitPhysicalLocation;
    private boolean splitWithoutVideo;
    private String startTime;
    /**
     * Adapter positions whose green mark has already been started; entries are only ever added, so
     * a rebind of the same position never restarts the sequence.
     */
    private ArrayList<Integer> positionsWithGreenMark;


    public SplitTimesListAdapter(ArrayList<RankingSplit> rankingSplits, String splitPhysicalLocation,
                                 Context context, String startTime, boolean splitWithoutVideo) {
        // Copies the caller's list, so later changes to that list do not reach the adapter;
        // setRankings below stores the given reference instead.
        this.rankings = new ArrayList<>(rankingSplits);
        this.context = context;
        this.startTime = startTime;
        this.splitPhysicalLocation = splitPhysicalLocation;
        this.splitWithoutVideo = splitWithoutVideo;
        this.positionsWithGreenMark = new ArrayList<>();
    }

    public void setOnVideoPlayerClickedListener(OnVideoPlayerClickedListener onVideoPlayerClickedListener) {
        this.onVideoPlayerClickedListener = onVideoPlayerClickedListener;
    }

    @Override
    public TimesControlPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vl_item_split_times, parent, false);

        return new TimesControlPointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TimesControlPointViewHolder viewHolder, int position) {
        try {
            RankingSplit ranking = null;
            // Skips binding when the position falls outside the current list, for example after
            // setRankings swapped in a shorter list.
            if (position >= 0 && position < rankings.size()) {
                ranking = rankings.get(position);
            }
            if (ranking != null) {
                viewHolder.bindEvent(ranking, context);
            }
        } catch (Exception e) {
            // Binding errors are ignored so the list keeps rendering.
        }
    }

    public void setRankings(ArrayList<RankingSplit> rankings) {
        this.rankings = rankings;
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.mOnAdapterListener = onAdapterListener;
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    /**
     * Picks the mark from the seconds between startTime and the split time. For 8 seconds, the big
     * mark shows, turns into the small mark after 5000 ms, and both hide 5000 ms later. For 3
     * seconds, only the small mark shows, for 5000 ms. Values above 10 or below 0 show nothing and
     * leave the position unrecorded.
     */
    private void createGreenIcon(final ImageView greenMarkBig, final ImageView greenMarkSmall, RankingSplit ranking, final int adapterPosition) {
        int seconds = DateUtil.getSecondsPassed(startTime, ranking.getTime());
        if (seconds <= 10 && seconds > 5) {
            if (!positionsWithGreenMark.contains(adapterPosition)) {
                positionsWithGreenMark.add(adapterPosition);
                greenMarkBig.setVisibility(View.VISIBLE);
                // The Handler posts to the current thread's looper, and the runnable changes the
                // captured views, whichever row they display when it fires.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    greenMarkBig.setVisibility(View.INVISIBLE);
                                    greenMarkSmall.setVisibility(View.VISIBLE);
                                    hideGreenMark(greenMarkBig, greenMarkSmall, adapterPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        5000);
            }
        } else if (seconds <= 5 && seconds >= 0) {
            if (!positionsWithGreenMark.contains(adapterPosition)) {
                positionsWithGreenMark.add(adapterPosition);
                greenMarkSmall.setVisibility(View.VISIBLE);
                hideGreenMark(greenMarkBig, greenMarkSmall, adapterPosition);
            }
        }
    }

    /**
     * Schedules both mark images to become invisible 5000 ms after this call, whatever state they
     * are in then.
     */
    private void hideGreenMark(final ImageView greenMarkBig, final ImageView greenMarkSmall, int adapterPosition) {
        try {
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    greenMarkBig.setVisibility(View.INVISIBLE);
                    greenMarkSmall.setVisibility(View.INVISIBLE);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the ranking of a row the user tapped.
     */
    public interface OnAdapterListener {
        void onItemClicked(RankingSplit ranking);
    }

    /**
     * Receives the split's physical location as the address, together with the tapped ranking.
     */
    public interface OnVideoPlayerClickedListener {
        void onVideoPlayerClicked(String address, RankingSplit ranking);
    }

    public class TimesControlPointViewHolder extends RecyclerView.ViewHolder {
        private TextView athleteNumber;
        private TextView athleteName;
        private TextView athleteTime;
        private RelativeLayout video;
        private ImageView greenMarkBig;
        private ImageView greenMarkSmall;

        /**
         * Caches the row's child views from vl_item_split_times once, so binding does no lookups.
         */
        TimesControlPointViewHolder(View itemView) {
            super(itemView);

            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteTime = itemView.findViewById(R.id.athlete_time);
            athleteNumber = itemView.findViewById(R.id.athlete_number);
            greenMarkBig = itemView.findViewById(R.id.green_mark_big);
            greenMarkSmall = itemView.findViewById(R.id.green_mark_small);
            video = itemView.findViewById(R.id.video);

        }


        void bindEvent(final RankingSplit ranking, Context context) {
            athleteName.setText(ranking.getName() + " " + ranking.getSurname());
            athleteNumber.setText(ranking.getDorsal());
            athleteTime.setText(DateUtil.getFullTimeFromMillis(String.valueOf(ranking.getTime())));
            // Even positions get light grey and odd positions get white. NO_POSITION (-1) gives -1
            // % 2 = -1, so it also gets grey.
            if (getAdapterPosition() % 2 != 1) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            itemView.setOnClickListener(view -> {
                if (mOnAdapterListener != null) {
                    mOnAdapterListener.onItemClicked(ranking);
                }
            });

            // Without video, the video area is removed from the layout. Otherwise a tap reports
            // splitPhysicalLocation together with this row's ranking.
            if (splitWithoutVideo) {
                video.setVisibility(View.GONE);
            } else {
                video.setOnClickListener(view -> {
                    if (onVideoPlayerClickedListener != null) {
                        onVideoPlayerClickedListener.onVideoPlayerClicked(splitPhysicalLocation, ranking);
                    }
                });
            }

            // Only positions not yet recorded clear both marks and re-evaluate them. A recorded
            // position keeps whatever visibility its pending runnables leave.
            if (!positionsWithGreenMark.contains(getAdapterPosition())) {
                greenMarkBig.setVisibility(View.INVISIBLE);
                greenMarkSmall.setVisibility(View.INVISIBLE);
                createGreenIcon(greenMarkBig, greenMarkSmall, ranking, getAdapterPosition());
            }
        }
    }
}
