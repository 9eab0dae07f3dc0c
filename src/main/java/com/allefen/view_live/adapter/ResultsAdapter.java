/*
 * Shows a results list built from four kinds of rows: athlete rankings, a three-dot separator, a
 * see-full button and team results. Each ResultItem's type value picks the view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by holder class. The
 * list of followed athletes decides whether each athlete row shows its star on or off, and both
 * setItems and setFollowingAthletes redraw every row. Clicks on a row, its star or the button go
 * out through listeners set on the adapter, and a star tap may first show a dialog asking for
 * notification permission.
 */
package com.allefen.view_live.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

    public interface OnAthleteActionListener {
        void onAthleteClicked(Ranking ranking);
        void onAthleteStarClicked(Ranking ranking);
    }

    private LayoutInflater layoutInflater;
    private List<ResultItem> items;
    /**
     * Followed athletes, compared by id in isAthleteFollowed. Null counts as following nobody.
     */
    private List<DataAthlete> following;
    private Activity activity;
    private OnAthleteActionListener onAthleteActionListener;
    /**
     * Read at bind time, and the setter does not notify, so a change shows only on rows bound
     * afterwards.
     */
    private boolean showSplitName = true;
    /**
     * Colour used to tint enabled stars. 0 means no tint, so the yellow circle shows as drawn.
     */
    private int backgroundTint = 0;

    private View.OnClickListener onButtonClickListener;

    public ResultsAdapter(Context context, List<ResultItem> items, Activity activity) {
        layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.activity = activity;

    }

    public void setItems(List<ResultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFollowingAthletes(List<DataAthlete> athletes) {
        this.following = athletes;
        notifyDataSetChanged();
    }

    public void setBackgroundTint(int backgroundTint) {
        this.backgroundTint = backgroundTint;
    }

    public void setShowSplitName(boolean showSplitName) {
        this.showSplitName = showSplitName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        ViewHolder vh = null;

        // These numbers match the ResultItem type values: 0 athlete, 1 separator, 2 see-full
        // button, 3 team.
        switch (viewType) {
            case 0: // Athlete
                view = layoutInflater.inflate(R.layout.vl_item_results_child, parent, false);
                vh = new ViewHolderAthlete(view);
                break;
            case 1: // Separator
                view = layoutInflater.inflate(R.layout.vl_three_dots_separator, parent, false);
                vh = new ViewHolderSeparator(view);
                break;
            case 2: // See full button
                view = layoutInflater.inflate(R.layout.vl_see_full, parent, false);
                vh = new ViewHolderButton(view);
                break;
            case 3://Team result
                view = layoutInflater.inflate(R.layout.vl_item_results_team, parent, false);
                vh = new ViewHolderTeam(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Separator rows need no binding. The button gets a wrapper listener that reads
        // onButtonClickListener at click time, so a listener set after binding still receives
        // clicks.
        if (holder instanceof ViewHolderAthlete) {
            ((ViewHolderAthlete)holder).bind(items.get(position), showSplitName);
        } else if (holder instanceof ViewHolderButton) {
            ((ViewHolderButton)holder).bind(items.get(position).buttonText, view -> {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(view);
                }
            });
        } else if (holder instanceof ViewHolderTeam) {
            ((ViewHolderTeam)holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type enum supplies the number that onCreateViewHolder switches on.
        return items.get(position).type.getValue();
    }

    /**
     * Common base so the adapter can be typed to one holder class while the four row kinds
     * subclass it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    private class ViewHolderAthlete extends ResultsAdapter.ViewHolder {

        private TextView athleteName;
        private TextView athleteTime;
        private AppCompatTextView position;
        private TextView athleteDorsal;
        private TextView athleteSplit;
        private View athleteSplitnameIcon;
        private RelativeLayout starLayout;

        private Ranking currentAthlete;
        private SharedPreferences notiPrefs;       //Check if you have asked before for the notifications permission

        ViewHolderAthlete(@NonNull View itemView) {
            super(itemView);

            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteTime = itemView.findViewById(R.id.athlete_time);
            position = itemView.findViewById(R.id.position);
            athleteDorsal = itemView.findViewById(R.id.athlete_dorsal);
            athleteSplit = itemView.findViewById(R.id.athlete_splitname);
            starLayout = itemView.findViewById(R.id.star_layout);
            athleteSplitnameIcon = itemView.findViewById(R.id.athlete_splitname_icon);

            // currentAthlete is set in bind, so the click reports whichever ranking the holder
            // shows at that moment.
            itemView.setOnClickListener(view -> {
                if(onAthleteActionListener != null){
                    onAthleteActionListener.onAthleteClicked(currentAthlete);
                }
            });

            // The tap may first ask for notification permission, then flips the star's look from
            // the current followed state, and last tells the listener. The look is flipped here
            // because the following list is not updated; it only changes when the caller passes a
            // new list to setFollowingAthletes.
            starLayout.setOnClickListener(view -> {
                if (activity != null) {
                    notiPrefs = starLayout.getContext().getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
                    // The dialog appears only on API level TIRAMISU or later, only while the
                    // requiredPermissionFollowAthlete flag in these preferences is still false,
                    // and only while POST_NOTIFICATIONS is not granted. The dialog receives the
                    // preferences and that key.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && (!notiPrefs.getBoolean("requiredPermissionFollowAthlete", false)
                            && starLayout.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED))
                        new RequestNotificationPermisionDialog(starLayout.getContext(), activity, notiPrefs, "requiredPermissionFollowAthlete");
                }
                if (!isAthleteFollowed(currentAthlete.getId())) {
                    enableStar(starLayout);
                } else {
                    disableStar(starLayout);
                }
                if (onAthleteActionListener != null) {
                    onAthleteActionListener.onAthleteStarClicked(currentAthlete);
                }
            });
        }

        /**
         * Off state: white circle with any tint removed, so a tint left by enableStar on a reused
         * holder does not carry over.
         */
        void disableStar(RelativeLayout starView) {
            if (starView != null) {
                starView.setBackground(ContextCompat.getDrawable(starView.getContext(), R.drawable.vl_white_background_circle));
                starView.setBackgroundTintList(null);
            }
        }

        /**
         * On state: yellow circle, tinted with backgroundTint only when it is non-zero.
         */
        void enableStar(RelativeLayout starView) {
            if (starView != null) {
                starView.setBackground(ContextCompat.getDrawable(starView.getContext(), R.drawable.vl_yellow_background_circle));
                
                if (backgroundTint != 0) {
                    starView.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
                }
            }
        }

        /**
         * A positive pos is shown as its number, for example 3 gives "3". Zero or a negative pos
         * gives "-".
         */
        private String getPosition(ResultItem result) { //TODO Throw exception?
            if (result.leader.getPos() > 0) {
                return String.valueOf(result.leader.getPos());
            } else {
                return "-";
            }
        }

        /**
         * The star state is set first from the following list, then the texts. If filling the
         * texts throws, the exception is printed and the remaining views keep their earlier
         * values, which on a reused holder can be another athlete's.
         */
        void bind(ResultItem item, boolean showSplitName) {
            currentAthlete = item.leader;

            if (isAthleteFollowed(item.leader.getId())) {
                enableStar(starLayout);
            } else {
                disableStar(starLayout);
            }

            if (item.leader != null) {
                try {
                    athleteName.setText(item.leader.composeFullName());

                    // The position text is auto-sized through TextViewUtils with the bounds 1 and
                    // 20.
                    TextViewUtils.setAutoSizeText(position, getPosition(item), 1, 20);
                    if (item.leader.getTime() != null) {
                        // The time is in milliseconds and formatted as hours by TimesUtil. A null
                        // time clears the text so a reused row shows nothing there.
                        athleteTime.setText(TimesUtil.convertMillisInHours(item.leader.getTime()));
                    } else {
                        athleteTime.setText("");
                    }

                    athleteDorsal.setText(item.leader.getDorsal());

                    // GONE on both the icon and the split text removes their space from the row
                    // instead of leaving a gap.
                    if (showSplitName) {
                        athleteSplitnameIcon.setVisibility(View.VISIBLE);
                        athleteSplit.setVisibility(View.VISIBLE);
                        athleteSplit.setText(item.leader.getSplit());
                    } else {
                        athleteSplitnameIcon.setVisibility(View.GONE);
                        athleteSplit.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ViewHolderSeparator extends ResultsAdapter.ViewHolder {

        ViewHolderSeparator(@NonNull View itemView) {
            super(itemView);
        }

    }

    private class ViewHolderButton extends ResultsAdapter.ViewHolder {

        private Button button;

        ViewHolderButton(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
        }

        void bind(String text, View.OnClickListener onClickListener) {
            button.setText(text);
            button.setOnClickListener(onClickListener);
        }
    }

    private class ViewHolderTeam extends ResultsAdapter.ViewHolder {

        private AppCompatTextView position;
        private TextView team_name;
        private TextView team_time;
        private TextView team_count;

        ViewHolderTeam(@NonNull View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.position);
            team_name = itemView.findViewById(R.id.team_name);
            team_time = itemView.findViewById(R.id.team_time);
            team_count = itemView.findViewById(R.id.team_count);
        }

        /**
         * Each view is null-checked, so a team layout missing one of these ids still binds the
         * rest. A null counter or time hides its view with GONE, and a time reaches DateUtil as
         * the string of its millisecond value.
         */
        void bind(ResultItem item) {
            if (position != null) {
                position.setText(String.valueOf(item.team.getPos()));
            }
            if (team_name != null) {
                team_name.setText(item.team.getName());
            }
            if (team_count != null) {
                if (item.team.getCounter() != null) {
                    team_count.setVisibility(View.VISIBLE);
                    team_count.setText(String.valueOf(item.team.getCounter()));
                } else {
                    team_count.setVisibility(View.GONE);
                }
            }
            if (team_time != null) {
                if (item.team.getTime() != null) {
                    team_time.setVisibility(View.VISIBLE);
                    team_time.setText(DateUtil.getFullTimeFromMillis(String.valueOf(item.team.getTime())));
                } else {
                    team_time.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Linear search by id over the followed list. It returns false when the list is null or empty,
     * and id must not be null because equals is called on it.
     */
    private boolean isAthleteFollowed(String id) {
        if (following != null) {
            for (DataAthlete elem: following) {
                if (id.equals(elem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Read at click time by the wrapper listener on the button rows.
     */
    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        onButtonClickListener = onClickListener;
    }

    public void setOnAthleteActionListener(OnAthleteActionListener listener) {
        onAthleteActionListener = listener;
    }
}
