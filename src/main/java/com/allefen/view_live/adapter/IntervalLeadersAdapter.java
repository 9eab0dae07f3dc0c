/*
 * Feeds an ExpandableListView in which each group is a category (such as all, male, female) and
 * each child is one leader at the current split. The constructor keeps only categories that have
 * leaders. Child rows use a map-based ViewHolder whose stored group and child positions are
 * updated on each bind, so click handlers set once per view always act on the leader shown now.
 * Tapping the star may ask for notification permission on newer Android versions, then changes the
 * shared followingAthletesIds list and the ActivityMap follow counter at once, sends the
 * subscription request, and undoes both on failure. The host Context must be an ActivityMap,
 * because the star and callback paths cast it.
 */
package com.allefen.view_live.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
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
import java.util.LinkedHashMap;

public class IntervalLeadersAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Category key to its ordered leader list; getGroup and getChild index into it through
     * arrayCategories.
     */
    private LinkedHashMap<String, ArrayList<Leader>> leadersOfSplits;
    /**
     * Child index at which a "three dots" separator is drawn. Indices below it are treated as top
     * leaders with a circled position.
     */
    private int leadersCount = 3;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Set to an empty list when null is passed, so the contains/add/remove calls never meet null.
     */
    private ArrayList<String> followingAthletesIds;
    private SubscriptionService subscriptionService;
    private CopernicoPrefs_ myPrefs;
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * Group order: the given categories that have a non-empty leader list, in their given order.
     */
    private ArrayList<String> arrayCategories;
    private String currentInterval;
    private AthleteService smAthleteService;
    private AnalyticsService analyticsService;
    private SharedPreferences notiPrefs;
    private Activity activity;


    public IntervalLeadersAdapter(LinkedHashMap<String, ArrayList<Leader>> leadersOfSplits,
                                  Context c,
                                  ArrayList<String> followingAthletesIds,
                                  SubscriptionService subscriptionService, CopernicoPrefs_ myPrefs,
                                  ArrayList<String> categories,
                                  ArrayList<DataAthlete> followingAthletes,
                                  String currentInterval,
                                  AthleteService smAthleteService,
                                  AnalyticsService analyticsService, Activity activity) {
        this.context = c;
        this.leadersOfSplits = leadersOfSplits;
        this.smAthleteService = smAthleteService;
        this.followingAthletesIds = followingAthletesIds;
        this.subscriptionService = subscriptionService;
        this.analyticsService = analyticsService;
        if (followingAthletesIds == null) {
            this.followingAthletesIds = new ArrayList<>();
        }
        this.myPrefs = myPrefs;
        this.currentInterval = currentInterval;
        this.followingAthletes = followingAthletes;
        this.arrayCategories = new ArrayList<>();

        // Keeps a category only when its list exists and has entries. Example: categories
        // ["all","male","female"] with an empty "female" list gives groups "all" and "male". Every
        // group therefore has a non-null list, which getChildrenCount and getChild depend on.
        for (String cat : categories) {
            if (leadersOfSplits.get(cat) != null && !leadersOfSplits.get(cat).isEmpty()) {
                this.arrayCategories.add(cat);
            }
        }

        this.activity = activity;
    }

    public void setLeadersCount(int leadersCount) {
        this.leadersCount = leadersCount;
    }

    @Override
    public int getGroupCount() {
        return arrayCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every leader in the category, including the index that getChildView replaces with
        // the separator.
        return leadersOfSplits.get(arrayCategories.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayCategories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return leadersOfSplits.get(arrayCategories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is built only when a new view is inflated; recycled views reuse the one
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.vl_item_result_parent, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.addView(convertView.findViewById(R.id.title_parent));
            holder.addView(convertView.findViewById(R.id.arrow));
            holder.addView(convertView.findViewById(R.id.following));

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        TextView title = (TextView) holder.getView(R.id.title_parent);
        TextView following = (TextView) holder.getView(R.id.following);
        ImageView arrow = (ImageView) holder.getView(R.id.arrow);
        // Expanded groups show an up arrow tinted grannySmith; collapsed groups show a down arrow
        // tinted white.
        if (isExpanded) {
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_up_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, R.color.grannySmith), PorterDuff.Mode.SRC_IN);
        }
        else {
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_down_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // Example: three leaders in the group, two of them followed, gives 2, shown through the
        // number_following format; a count of 0 hides the badge.
        int followingNumber = getFollowingNumberGroupView(arrayCategories.get(groupPosition));

        if (followingNumber > 0) {
            following.setText(String.valueOf(followingNumber));
            following.setVisibility(View.VISIBLE);
            following.setText(context.getString(R.string.number_following, String.valueOf(followingNumber)));
        }
        else {
            following.setVisibility(View.GONE);
        }

        String category = arrayCategories.get(groupPosition);

        // The three known keys map to localized titles; any other category is shown as its raw
        // key.
        if ("all".equals(category)) {
            title.setText(R.string.classification_all);
        }
        else if ("male".equals(category)) {
            title.setText(R.string.classification_male);
        }
        else if ("female".equals(category)) {
            title.setText(R.string.classification_female);
        }
        else {
            title.setText(category);
        }

        return convertView;
    }

    /**
     * Counts leaders in the category whose id is in followingAthletesIds, skipping null entries;
     * gives 0 for an unknown category.
     */
    private int getFollowingNumberGroupView(String category) {
        int followingNumber = 0;
        if (leadersOfSplits.get(category) != null) {
            for (Leader leader : leadersOfSplits.get(category)) {
                if (leader != null && followingAthletesIds.contains(leader.getId())) {
                    followingNumber ++;
                }
            }
        }

        return followingNumber;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A view with id -1 is the separator set below; it has no holder tag, so it is never
        // reused as a leader row and a fresh row is inflated instead.
        if (convertView == null || convertView.getId() == -1) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.vl_item_results_child, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.addView(convertView.findViewById(R.id.position));
            holder.addView(convertView.findViewById(R.id.position_circle));
            holder.addView(convertView.findViewById(R.id.athlete_name));
            holder.addView(convertView.findViewById(R.id.athlete_time));
            holder.addView(convertView.findViewById(R.id.athlete_dorsal));
            holder.addView(convertView.findViewById(R.id.athlete_splitname));
            RelativeLayout star = convertView.findViewById(R.id.star_layout);
            holder.addView(star);

            // The handler reads holder.groupPosition/childPosition at tap time, not the values
            // captured when it was made, so a recycled row passes the id of the leader it shows
            // now. Any failure on the lookup (bad index, null leader) is caught and logged.
            convertView.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    try {
                        mOnItemClickedListener.onItemClickedListener(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), star);
                    } catch (Exception e) {
                        Log.e(IntervalLeadersAdapter.class.toString(), "getChildView (row): problem with leader id");
                    }
                }
            });

            // Runs at most once per preference key: on API 33+ with the
            // "requiredPermissionFollowAthlete" flag unset and POST_NOTIFICATIONS not granted, the
            // permission dialog is created. The toggle that follows runs either way.
            star.setOnClickListener(v -> {

                    if (activity != null) {
                        notiPrefs = context.getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT >= 33 && !notiPrefs.getBoolean("requiredPermissionFollowAthlete", false)) {
                            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                                new RequestNotificationPermisionDialog(context, activity, notiPrefs, "requiredPermissionFollowAthlete");
                        }
                    }
                    // This cast sits outside the try, so the context must be an ActivityMap or the
                    // tap throws.
                    if (((ActivityMap) context).checkNetworkAvailable()) {
                        try {
                            // Order per branch: change the star look, change the id list and send
                            // the request, refresh the list so group badges recount, then move
                            // ActivityMap's counter by one. Example: unfollowing with counter 5
                            // sets it to 4; a failed request later sets it back to 5.
                            if (followingAthletesIds.contains(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId())) {
                                disableStar(star);
                                unfollowAthlete(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), star);
                                notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);
                            } else {
                                enableStar(star);
                                followAthlete(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), star);
                                notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                            }
                        } catch (Exception e) {
                            Log.e(IntervalLeadersAdapter.class.toString(), "getChildView (starLayout): problem with leader id");
                        }
                    }
            });

            // The tag is set only on newly built rows; recycled rows keep their holder.
            convertView.setTag(holder);
        }

        // With leadersCount 3, children 0–2 are top leaders, child 3 is replaced by a freshly
        // inflated separator, and children 4 onward are normal rows without the circle.
        if (childPosition == leadersCount) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.vl_three_dots_separator, parent, false);
            // Marks the separator so the check above rejects it when it is offered back as
            // convertView.
            convertView.setId(-1);
        }

        else {
            Leader leader = leadersOfSplits.get(arrayCategories.get(groupPosition)).get(childPosition);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Stores the bound position in the holder so the click handlers set at inflate time
            // act on this leader.
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            TextView name = (TextView) holder.getView(R.id.athlete_name);
            TextView time = (TextView) holder.getView(R.id.athlete_time);
            AppCompatTextView pos = (AppCompatTextView) holder.getView(R.id.position);
            RelativeLayout star = (RelativeLayout) holder.getView(R.id.star_layout);
            TextView dorsal = (TextView) holder.getView(R.id.athlete_dorsal);
            TextView splitname = (TextView) holder.getView(R.id.athlete_splitname);

            // Recycled views may carry the circle from an earlier bind, so the background is set
            // in both branches.
            if (childPosition > leadersCount - 1) {
                // Clear the circle background for positions beyond the leaders
                holder.getView(R.id.position_circle).setBackground(null);
            }
            else {
                holder.getView(R.id.position_circle).setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border_circle));
            }

            // The star look is set again on each bind for the same recycling reason; a null id
            // counts as not followed.
            if (followingAthletesIds == null || leader.getId() == null || !followingAthletesIds.contains(leader.getId())) {
                disableStar(star);
            }
            else {
                enableStar(star);
            }

            // Failures while filling the texts are caught, so the row still returns with the
            // fields set before the failure.
            try {
                name.setText(leader.composeFullName());
                time.setText(TimesUtil.convertMillisInHours(leader.getTime()));
                pos.setText(String.valueOf(leader.getPos()));
                dorsal.setText(leader.getDorsal());
                splitname.setText(leader.getSplit());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Row colors
        if (childPosition % 2 == 1) {
            // Alternates row colors by child index: odd rows graphite, even rows black_live. The
            // separator row is colored this way too.
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.graphite));
        }
        else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_live));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; taps are handled by the listeners on the
        // row and the star.
        return false;
    }

    public void setOnItemClicked(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        /**
         * Gets the tapped leader's id together with that row's star layout.
         */
        void onItemClickedListener(String leaderId, RelativeLayout star);
    }

    /**
     * The caller invokes this only after contains() found the id, so indexOf is non-negative;
     * remove(int) then removes that entry.
     */
    private void unfollowAthlete(String athleteId, RelativeLayout star) {

        followingAthletesIds.remove(followingAthletesIds.indexOf(athleteId));

        String token = analyticsService.getToken();
        String lang = (context.getString(R.string.display_language));
        // Same arguments as the follow request: race, stored subscription id, athlete id,
        // analytics token, package name and display language.
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(athleteId),
                token, context.getPackageName(), lang, new DefaultCallback<SubscriptionResponse>() {

                    @Override
                    public void onSuccess(SubscriptionResponse mSubscriptionResponse) {
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        ((ActivityMap) context).runOnUiThread(() -> {
                            followingAthletesIds.add(athleteId);
                            ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                            notifyDataSetChanged();
                        });
                    }
                });
    }

    private void followAthlete(String athleteId, RelativeLayout star) {
        // Added at once so the rebind caused by the caller's notifyDataSetChanged already shows
        // the star as followed.
        followingAthletesIds.add(athleteId);

        String token = analyticsService.getToken();
        String lang = (context.getString(R.string.display_language));
        subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(athleteId),
                token, context.getPackageName(), lang, new DefaultCallback<SubscriptionResponse>() {

                    @Override
                    public void onSuccess(SubscriptionResponse mSubscriptionResponse) {

                        // The response data may be null. Each returned athlete's bib number is
                        // also marked as followed in the second athlete service for the current
                        // race, and the result is ignored.
                        if (mSubscriptionResponse != null && mSubscriptionResponse.getData() != null) {
                            for (DataAthlete a : mSubscriptionResponse.getData()) {
                                AthleteFollowed athlete = new AthleteFollowed(a.getDorsal());
                                smAthleteService.setAthleteFollowed(GlobalVariables.race, athlete, new EmptyDefaultCallback<>());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        ((ActivityMap) context).runOnUiThread(() -> {
                            followingAthletesIds.remove(athleteId);
                            ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);
                            notifyDataSetChanged();
                        });
                    }
                });
    }

    /**
     * Null-tolerant: not-followed look, a white filled circle.
     */
    public void disableStar(RelativeLayout star) {
        if (star != null) {
            star.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_background_circle));
        }
    }

    /**
     * Null-tolerant: followed look, a yellow filled circle.
     */
    public void enableStar(RelativeLayout star) {
        if (star != null) {
            star.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        }
    }

    /**
     * Holds row views by their resource id, so getView(id) returns the view registered with
     * addView, or null if none was. groupPosition and childPosition are the last bound indices,
     * read by the click handlers.
     */
    public class ViewHolder {
        private HashMap<Integer, View> storedViews = new HashMap<>();
        private int groupPosition;
        private int childPosition;

        /**
         * A view with the same id as an earlier one replaces it in the map; returns this so calls
         * can be chained.
         */
        public ViewHolder addView(View v) {
            int viewId = v.getId();
            storedViews.put(viewId, v);

            return this;
        }

        public View getView(int viewId) {
            return storedViews.get(viewId);
        }
    }
}
