/*
 * Shows one flat list that mixes String section titles and DataAthleteEvent athlete rows in a
 * RecyclerView. getItemViewType marks Strings as type 0 and everything else as type 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item to that
 * holder's data type, so any non-String item must be a DataAthleteEvent. Every athlete holder
 * reports clicks to one internal listener, which forwards to whatever external listener is set at
 * click time. Athlete rows switch their views by status and use the Race to find start times for
 * athletes who have not started.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Wave;
import com.allefen.core_copernico.util.DistanceUtils;
import com.allefen.core_copernico.util.NPEUtils;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_live.R;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.Calendar;
import java.util.List;

public class FollowingExpandableListAdapter extends RecyclerView.Adapter<FollowingExpandableListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so edits to the caller's list show up here only after the
     * usual RecyclerView notify calls.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    private Race race;
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;
    /**
     * Shared by every ChildViewHolder; because it reads the outer field on each click, a listener
     * set after holders exist still receives clicks, and clicks are dropped while none is set.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {
        @Override
        public void onAthleteClick(DataAthleteEvent dataAthleteEvent) {
            if (onAthleteClickListener != null) {
                onAthleteClickListener.onAthleteClick(dataAthleteEvent);
            }
        }
    };

    public FollowingExpandableListAdapter(Context context, List<Object> groups, Race race) {
        this.items = groups;
        this.race = race;
        inflater = LayoutInflater.from(context);

    }

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener onAthleteClickListener) {
        this.onAthleteClickListener = onAthleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Type 0 comes from getItemViewType for String items, so this branch builds section title
        // rows.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.vl_item_group_following, parent, false);
            viewHolder = new GroupViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.vl_item_athlete_following, parent, false);
            viewHolder = new ChildViewHolder(view);
            ((ChildViewHolder) viewHolder).setOnAthleteClickListener(onAthleteClickListenerInternal);
        }
        return viewHolder;
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Object item = getItem(position);
        // The type is recomputed from the item, so it matches the holder that onCreateViewHolder
        // built for the same position.
        if (getItemViewType(position) == 0) {
            ((GroupViewHolder) viewHolder).setData((String) item);
        } else {
            ((ChildViewHolder) viewHolder).setData((DataAthleteEvent) item, race, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For items ["Following", athleteA], positions 0 and 1 give types 0 and 1.
        return !(items.get(position) instanceof String) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A common base lets the adapter declare one holder type while binding either subclass.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GroupViewHolder extends ViewHolder {
        private TextView title;

        GroupViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.following_title);
        }

        public void setData(String item) {
            title.setText(item);
        }
    }

    public static class ChildViewHolder extends ViewHolder {

        public interface OnAthleteClickListener {
            void onAthleteClick(DataAthleteEvent dataAthleteEvent);
        }

        private OnAthleteClickListener onAthleteClickListener;
        private View view;
        private AthleteAvatar athleteAvatar;
        private TextView athleteName;
        private View athleteFinished;
        private View athleteRunning;
        private TextView athleteRunningSplit;
        private TextView athleteTime;
        private View athlete_running_split_image;
        private DataAthleteEvent dataAthlete;

        ChildViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            athleteAvatar = (AthleteAvatar) itemView.findViewById(R.id.athlete_avatar);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            athleteFinished = (View) itemView.findViewById(R.id.athlete_finished);
            athleteRunning = (View) itemView.findViewById(R.id.athlete_running);
            athleteRunningSplit = (TextView) itemView.findViewById(R.id.athlete_running_split);
            athleteTime = (TextView) itemView.findViewById(R.id.athlete_time);
            athlete_running_split_image = (View) itemView.findViewById(R.id.athlete_running_split_image);
        }

        void setOnAthleteClickListener(OnAthleteClickListener onAthleteClickListener) {
            this.onAthleteClickListener = onAthleteClickListener;
        }

        void setData(DataAthleteEvent dataAthlete, Race race, int position) {
            this.dataAthlete = dataAthlete;
            // Stripes use the adapter position, which counts title rows, so an athlete at position
            // 1 gets the dark color and one at position 2 the light color.
            view.setBackgroundResource(position % 2 == 0 ? R.color.gray_list_light : R.color.gray_list_dark);

            athleteAvatar.setAthlete(this.dataAthlete.getDataAthlete());
            athleteName.setText(dataAthlete.getDataAthlete().composeFullName());
            // Status is matched in lower case, so "Running" and "RUNNING" both match; a null
            // status becomes "" and falls through to the final branch.
            if ("running".equals(this.dataAthlete.getStatus() == null ? "" : this.dataAthlete.getStatus().toLowerCase())) {
                athleteRunning.setVisibility(View.VISIBLE);
                athleteFinished.setVisibility(View.GONE);
                athleteRunningSplit.setText(this.dataAthlete.getLeader().getSplit());
                // The split icon is hidden when the leader split gives empty text.
                athlete_running_split_image.setVisibility(athleteRunningSplit.getText().length() == 0 ? View.GONE : View.VISIBLE);
                if (this.dataAthlete.getLeader().getTime() != null) {
                    athleteTime.setVisibility(View.VISIBLE);
                    // The leader time is passed through NPEUtils.toLong with 0L as its default
                    // before TimesUtil formats it.
                    athleteTime.setText(TimesUtil.convertMillisInHours(NPEUtils.toLong(this.dataAthlete.getLeader().getTime(), 0L)));
                } else {
                    athleteTime.setVisibility(View.GONE);
                }
            } else if ("finished".equals(this.dataAthlete.getStatus() == null ? "" : this.dataAthlete.getStatus().toLowerCase())) {
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.VISIBLE);
                if (this.dataAthlete.getLeader().getTime() != null) {
                    athleteTime.setVisibility(View.VISIBLE);
                    athleteTime.setText(TimesUtil.convertMillisInHours(NPEUtils.toLong(this.dataAthlete.getLeader().getTime(), 0L)));
                } else {
                    athleteTime.setVisibility(View.GONE);
                }

            } else if ("notstarted".equals(this.dataAthlete.getStatus() == null ? "" : this.dataAthlete.getStatus().toLowerCase())) {
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.GONE);
                athleteTime.setVisibility(View.VISIBLE);
                // Stays "" when race data is missing or no event name matches the athlete's event,
                // and the label is then filled with an empty time.
                String time = "";
                // Looks up the start time: the first event whose name equals the athlete's event
                // gives its start time, which a wave whose name matches the athlete's wave
                // overrides.
                if (race != null && race.getDataRace() != null) {
                    String wave = dataAthlete.getWave();
                    for (Event event : race.getDataRace().getEvents()) {
                        if (event.getName().equals(dataAthlete.getEvent())) {
                            time = event.getStartTime();
                            for (Wave eventWave : event.getWaves()) {
                                // Prefixing "" turns a null wave into the text "null", so
                                // comparing it never throws.
                                if (("" + wave).equals(eventWave.getName())) {
                                    time = eventWave.getStartTime();
                                    break;
                                }

                            }
                            try {
                                // Turns the date string into hour and minute, each passed through
                                // DistanceUtils.roundTo with 2 before joining with a colon; if any
                                // step throws, time keeps the unparsed start string and only an
                                // error is logged.
                                Calendar calendar = DateUtil.getCalFromDate(time);

                                time = DistanceUtils.roundTo(calendar.get(Calendar.HOUR_OF_DAY), 2) + ":" + DistanceUtils.roundTo(calendar.get(Calendar.MINUTE), 2);
                            } catch (Exception ex) {
                                Log.e(FollowingExpandableListAdapter.class.toString(), "Incorrect format");
                            }
                            // Only the first matching event is used.
                            break;
                        }
                    }
                }

                // The found time, or "", fills the athlete_prepared string resource.
                athleteTime.setText(athleteTime.getContext().getString(R.string.athlete_prepared, time));
            } else {
                // Any other status, including null, hides the running, finished and time views.
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.GONE);
                athleteTime.setVisibility(View.GONE);
            }
            // Set again on every bind; the lambda reads the dataAthlete field when clicked, so a
            // recycled holder reports the athlete it shows now.
            view.setOnClickListener(v -> {
                if (onAthleteClickListener != null) {
                    onAthleteClickListener.onAthleteClick(this.dataAthlete);
                }
            });
        }
    }
}
