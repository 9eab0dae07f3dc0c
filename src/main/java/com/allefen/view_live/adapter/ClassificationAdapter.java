/*
 * Feeds an expandable list with classification groups. Each group row shows a localized title, an
 * expand arrow and how many of its athletes are followed, and each child row shows one ranked
 * athlete with a follow star. In each group, the first leadersCount rows get a circled position,
 * the row at index leadersCount is replaced by a dots separator, and rows alternate between two
 * background colours. Tapping the star toggles following at once: the shared followingAthletes
 * list, the star background and the host ActivityMap's counter all change, SubscriptionService is
 * called, and its failure callback reverts the list and counter on the UI thread. The context must
 * be an ActivityMap, because the handlers and callbacks cast it.
 */
package com.allefen.view_live.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassificationAdapter extends BaseExpandableListAdapter {

    /**
     * Groups shown by the adapter; each group's ranking supplies its child rows.
     */
    private ArrayList<LeaderGroup> leaders;
    private Context context;
    private SparseIntArray numberOfFollowedAthletesInGroup;
    /**
     * Athletes currently followed, shared by reference with the caller when one is given; every
     * read or change locks on this list.
     */
    private final ArrayList<DataAthlete> followingAthletes;
    private SubscriptionService subscriptionService;
    private CopernicoPrefs_ myPrefs;
    private AnalyticsService analyticsService;
    private AthleteService smAthleteService;

    /**
     * Number of top positions drawn with a circle; it is also the child index where the separator
     * row is drawn. With 3, children 0–2 get circles, child 3 is the separator and children 4
     * onward have no circle.
     */
    private int leadersCount = 3;

    private SharedPreferences notiPrefs;
    private Activity activity;
    private OnItemClickedListener mOnItemClickedListener;


    /**
     * Copies the group list for display, keeps the followed-athletes list by reference (or starts
     * an empty one when null), and stores the services used by the follow and unfollow calls.
     */
    public ClassificationAdapter(ArrayList<LeaderGroup> lead, Context c, CopernicoPrefs_ myPrefs,
                                 ArrayList<DataAthlete> followingAthletes,
                                 SubscriptionService subscriptionService, AnalyticsService analyticsService, AthleteService smAthleteService,
                                 Activity activity
    ) {
        this.context = c;
        this.leaders = new ArrayList<>(lead);
        this.smAthleteService = smAthleteService;

        if (followingAthletes != null) {
            this.followingAthletes = followingAthletes;
        } else {
            this.followingAthletes = new ArrayList<>();
        }
        this.myPrefs = myPrefs;
        this.subscriptionService = subscriptionService;
        this.analyticsService = analyticsService;
        // Removes groups with an empty ranking from the passed-in list; i is stepped back after
        // each removal so the element shifted into slot i is also checked.
        for (int i = 0; i < lead.size(); i++) {
            if (lead.get(i).getRanking().isEmpty()) {
                lead.remove(i);
                i--;
            }
        }

        this.activity = activity;
    }


    public void setLeadersCount(int leadersCount) {
        this.leadersCount = leadersCount;
    }


    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    public Object getChild(int arg0, int arg1) {
        return leaders.get(arg0).getRanking().get(arg1);
    }


    /**
     * Ids are not stable (hasStableIds returns false), so a constant 0 is returned for every child
     * and group.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Counts every ranking entry, including the one at index leadersCount that getChildView draws
     * as a separator.
     */
    public int getChildrenCount(int groupPosition) {
        return leaders.get(groupPosition).getRanking().size();
    }

    public Object getGroup(int groupPosition) {
        return leaders.get(groupPosition);
    }

    public int getGroupCount() {
        return leaders.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Reuses the recycled row when one is given and inflates a new one with its ViewHolder only
     * when none is; the arrow, the followed-count badge and the title are reset on every call
     * because a recycled row may carry another group's state.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        LeaderGroup group = (LeaderGroup) getGroup(groupPosition);

        ViewHolder holder;

        if (view == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.vl_item_result_parent, parent, false);

            holder = new ViewHolder();
            holder.addView(view.findViewById(R.id.title_parent));
            holder.addView(view.findViewById(R.id.arrow));
            holder.addView(view.findViewById(R.id.following));
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();

        TextView titleParent = (TextView) holder.getView(R.id.title_parent);
        TextView following = (TextView) holder.getView(R.id.following);

        ImageView arrow = (ImageView) holder.getView(R.id.arrow);

        // Expanded groups show an up arrow tinted grannySmith; collapsed groups show a down arrow
        // tinted white.
        if (isExpanded) {

            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_up_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, R.color.grannySmith), PorterDuff.Mode.SRC_IN);
        } else {
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_down_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
        int groupFollowingNumber = getFollowingNumberGroupView(group);

        // The badge is hidden when no athlete in the group is followed; otherwise it shows the
        // count through the number_following string.
        if (groupFollowingNumber > 0) {
            following.setText(String.valueOf(groupFollowingNumber));
            following.setVisibility(View.VISIBLE);
            following.setText(context.getString(R.string.number_following, String.valueOf(groupFollowingNumber)));
        } else {
            following.setVisibility(View.GONE);
        }
        // The names all, male and female map to localized titles; any other group name is shown as
        // given.
        if ("all".equals(group.getName())) {
            titleParent.setText(R.string.classification_all);
        } else if ("male".equals(group.getName())) {
            titleParent.setText(R.string.classification_male);
        } else if ("female".equals(group.getName())) {
            titleParent.setText(R.string.classification_female);
        } else {
            titleParent.setText(group.getName());
        }

        return view;
    }

    /**
     * Counts ranking entries whose id appears in followingAthletes and skips null entries. For
     * example, a ranking of 5 with 2 followed ids returns 2.
     */
    private int getFollowingNumberGroupView(LeaderGroup group) {
        int followingNumberGroupView = 0;
        for (Leader leader : group.getRanking()) {
            if (leader != null && followingAthletesContain(leader.getId())) {
                followingNumberGroupView++;
            }
        }
        return followingNumberGroupView;
    }

    @SuppressWarnings("javadoc")
    public class ViewHolder {

        private HashMap<Integer, View> storedViews = new HashMap<>();
        private int groupPosition;
        private int childPosition;

        /**
         * Returns the holder itself so calls can be chained.
         */
        public ViewHolder addView(View viewed) {
            int id = viewed.getId();
            storedViews.put(id, viewed);
            return this;
        }

        public View getView(int id) {
            return storedViews.get(id);
        }
    }


    /**
     * Compares ids with equals, so it returns true on the first followed athlete whose id matches.
     */
    private boolean followingAthletesContain(String id) {
        synchronized (followingAthletes) {
            for (DataAthlete dataAthlete : followingAthletes) {
                if (dataAthlete.getId().equals(id)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Binds one ranking row. A new row, with its ViewHolder and click handlers, is built only when
     * there is no recycled view or the recycled one is a separator. A separator carries no holder
     * tag and is marked with id -1 so it is never bound as an athlete row.
     */
    public View getChildView(int groupPosition, int childPosition, boolean arg2, View view,
                             ViewGroup parent) {
        if (view == null || view.getId() == -1) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.vl_item_results_child, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.addView(view.findViewById(R.id.position));
            holder.addView(view.findViewById(R.id.position_circle));
            holder.addView(view.findViewById(R.id.athlete_name));
            holder.addView(view.findViewById(R.id.athlete_time));
            holder.addView(view.findViewById(R.id.athlete_splitname));
            holder.addView(view.findViewById(R.id.athlete_dorsal));
            final RelativeLayout starLayout = (RelativeLayout) view.findViewById(R.id.star_layout);
            holder.addView(starLayout);
            // Reads the holder's positions when the tap happens, not when the listener is set, so
            // a recycled row reports the leader bound to it now. Any exception while resolving the
            // leader is swallowed and the listener is not called.
            view.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    try {
                        mOnItemClickedListener.onItemClickedListener(leaders.get(holder.groupPosition).getRanking().get(holder.childPosition).getId(), starLayout);
                    } catch (Exception e) {
                        // If leader is null do not start dialog activity
                    }
                }
            });

            // On Android 13 and later, the notification-permission dialog is shown only while the
            // stored requiredPermissionFollowAthlete flag is false and POST_NOTIFICATIONS is not
            // granted. The follow toggle then runs only when the ActivityMap reports a network
            // connection.
            starLayout.setOnClickListener(v -> {
                if (context != null) {
                    if (activity != null && context != null) {
                        notiPrefs = context.getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (!notiPrefs.getBoolean("requiredPermissionFollowAthlete", false) &&
                                    context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                new RequestNotificationPermisionDialog(context, activity, notiPrefs, "requiredPermissionFollowAthlete");
                            }
                        }
                    }
                    if (((ActivityMap) context).checkNetworkAvailable()) {
                        try {
                            // Toggles by current state: a followed leader is unfollowed and the
                            // counter drops by one; otherwise the leader is followed and the
                            // counter rises by one. The star and list update before the server
                            // answers.
                            if (followingAthletesContain(leaders.get(holder.groupPosition).getRanking().get(holder.childPosition).getId())) {
                                disableStar(starLayout);
                                unfollowAthlete(leaders.get(holder.groupPosition).getRanking().get(holder.childPosition).getId(), starLayout);
                                this.notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);
                            } else {
                                enableStar(starLayout);
                                followAthlete(leaders.get(holder.groupPosition).getRanking().get(holder.childPosition), starLayout);
                                this.notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                            }
                        } catch (Exception ex) {
                            // If leader is null star can not be clicked
                        }
                    }
                }
            });
            view.setTag(holder);
        }
        // The entry at index leadersCount is not drawn; a freshly inflated separator takes its
        // place and is tagged with id -1 for the reuse check above.
        if (childPosition == leadersCount) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.vl_three_dots_separator, parent, false);
            view.setId(-1);
        } else {
            Leader leader = leaders.get(groupPosition).getRanking().get(childPosition);


            ViewHolder holder = (ViewHolder) view.getTag();
            TextView athleteName = (TextView) holder.getView(R.id.athlete_name);
            TextView athleteTime = (TextView) holder.getView(R.id.athlete_time);
            AppCompatTextView position = (AppCompatTextView) holder.getView(R.id.position);
            TextView dorsal = (TextView) holder.getView(R.id.athlete_dorsal);
            TextView splitname = (TextView) holder.getView(R.id.athlete_splitname);
            RelativeLayout starLayout = (RelativeLayout) holder.getView(R.id.star_layout);
            // Stores the bound positions so the click handlers created for this row resolve the
            // right leader after recycling.
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;

            // Only positions below leadersCount keep the circle background; the background is set
            // both ways because rows are recycled.
            if (childPosition > leadersCount - 1) {
                holder.getView(R.id.position_circle).setBackground(null);
            } else {
                holder.getView(R.id.position_circle).setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border_circle));
            }
            // The star is set on every bind, yellow for a followed leader and white otherwise, so
            // recycled rows never keep the previous athlete's star.
            if (followingAthletes != null && leader != null && leader.getId() != null && followingAthletesContain(leader.getId())) {
                enableStar(starLayout);
            } else {
                disableStar(starLayout);
            }

            if (leader != null) {
                try {
                    athleteName.setText(leader.composeFullName());
                    position.setText(String.valueOf(leader.getPos()));
                    // The time is converted from milliseconds by TimesUtil only when the leader
                    // has one.
                    if (leader.getTime() != null) {
                        athleteTime.setText(TimesUtil.convertMillisInHours(leader.getTime()));
                    }

                    dorsal.setText(leader.getDorsal());
                    splitname.setText(leader.getSplit());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Even child indexes use black_live and odd ones use graphite, so child 0 is black_live
        // and child 1 is graphite.
        if (childPosition % 2 != 1) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.black_live));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.graphite));
        }


        return view;
    }

    public void setOnItemClicked(OnItemClickedListener onItemListener) {
        this.mOnItemClickedListener = onItemListener;
    }

    /**
     * Receives the tapped leader's id together with that row's star layout.
     */
    public interface OnItemClickedListener {
        void onItemClickedListener(String id, RelativeLayout view);
    }

    /**
     * Removes the first followed athlete with a matching id. The loop stops right after the
     * removal so the iterator is not advanced over the changed list. The removed object is kept so
     * a failed server call can restore it.
     */
    private void unfollowAthlete(String id, final RelativeLayout view) {
        DataAthlete removed = null;
        synchronized (followingAthletes) {
            for (DataAthlete dataAthlete : followingAthletes) {
                if (dataAthlete.getId().equals(id)) {
                    removed = dataAthlete;
                    followingAthletes.remove(dataAthlete);
                    break;
                }
            }
        }
        final DataAthlete removedAthlete = removed;

        String token = analyticsService.getToken();

        String language = context.getString(R.string.display_language);
        // The subscription id comes from the stored preferences, and the race from
        // GlobalVariables.
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {

            @Override
            public void onSuccess(SubscriptionResponse response) {
                analyticsService.eventResultRankingUnfollow();
            }

            // On failure, if an athlete was removed locally, it is added back, the counter is
            // raised again and the list is refreshed, all on the UI thread.
            @Override
            public void onFailure(String errorMessage, int errorCode) {
                if (removedAthlete != null) ((ActivityMap) context).runOnUiThread(() -> {
                    synchronized (followingAthletes) {
                        followingAthletes.add(removedAthlete);
                    }
                    ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                    ClassificationAdapter.this.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Converts the leader through SubscriptionService, adds the result to the followed list before
     * the server call, and keeps that same object so a failure can remove it.
     */
    private void followAthlete(Leader leader, RelativeLayout view) {
        final DataAthlete athlete = subscriptionService.convertLeaderToFollowingAthlete(leader);

        synchronized (followingAthletes) {
            followingAthletes.add(athlete);
        }

        String token = analyticsService.getToken();

        String language = context.getString(R.string.display_language);
        subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(athlete.getId()), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                // For each athlete in the server's answer, also marks that athlete as followed by
                // bib number through the athlete service, ignoring the result.
                if (response != null && response.getData() != null) {
                    for (DataAthlete dataAthlete : response.getData()) {
                        smAthleteService.setAthleteFollowed(GlobalVariables.race,
                                new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
                    }
                }
                analyticsService.eventResultRankingFollow();
            }

            // Undoes the local follow on the UI thread: the athlete is removed, the counter drops
            // by one and the list is redrawn.
            @Override
            public void onFailure(String errorMessage, int errorCode) {
                ((ActivityMap) context).runOnUiThread(() -> {
                    synchronized (followingAthletes) {
                        followingAthletes.remove(athlete);
                    }
                    ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);
                    ClassificationAdapter.this.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * A white circle marks an athlete who is not followed; a null layout is ignored.
     */
    public void disableStar(RelativeLayout starLayout) {
        if (starLayout != null) {
            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_background_circle));
        }
    }

    /**
     * A yellow circle marks a followed athlete; a null layout is ignored.
     */
    public void enableStar(RelativeLayout starLayout) {
        if (starLayout != null) {
            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        }
    }
}
