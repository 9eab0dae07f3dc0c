/*
 * A RelativeLayout that inflates its own side menu, listing followed athletes against event
 * intervals in a RecyclerView. Each constructor runs init, which wires the close and find buttons
 * and builds the adapter, so the adapter exists before any setter or listener call. layoutIsOpen
 * guards opening and closing, so repeated calls notify the visibility listener only on an actual
 * change. Data reaches the adapter only through loadData, which runs when the panel opens and
 * whenever athletes or intervals are set.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.AthleteVideoRepAdapter;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

public class VideoRepetitionsPanel extends RelativeLayout {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean value);
    }

    /**
     * The find button handler reads this when clicked, so it can be set after inflation. While it
     * is null, the click does nothing.
     */
    private View.OnClickListener onFindAthleteClickedListener;
    private OnVisibilityChangedListener onVisibilityChangedListener;

    private ArrayList<DataAthlete> followingAthletes;
    private ArrayList<Interval> eventIntervals;

    private RecyclerView recyclerView;
    private AthleteVideoRepAdapter adapter;

    private boolean layoutIsOpen = false;

    public VideoRepetitionsPanel(Context context) {
        super(context);
        init();
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns the root passed in, so view is this panel and
        // the lookups below search its inflated children.
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.vl_widget_video_repetitions, this, true);

        view.findViewById(R.id.close_right_menu_video_rep)
                .setOnClickListener(v -> closeLayout());
        view.findViewById(R.id.imageViewFind)
                .setOnClickListener((View clickedView) -> {
                    if(onFindAthleteClickedListener != null){
                        onFindAthleteClickedListener.onClick(clickedView);
                    }
                });

        // Built here because setOnUserInteractionListener and loadData use adapter without a null
        // check.
        adapter = new AthleteVideoRepAdapter(getContext());

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.vl_layout_fall_down);
        DividerItemDecoration separator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        recyclerView = view.findViewById(R.id.recycler_video_rep);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(animation);
        recyclerView.addItemDecoration(separator);

    }

    /**
     * Passes the listener straight to the adapter; the panel keeps no reference to it.
     */
    public void setOnUserInteractionListener(final OnUserInteractionListener onUserInteractionListener) {
        adapter.setOnUserInteractionListener(onUserInteractionListener);
    }

    /**
     * Each real open reloads the data, so the athletes are flattened again against the current
     * GlobalVariables.event whenever the panel is shown.
     */
    public void openLayout() {
        if(!layoutIsOpen){
            StartSmartAnimation.startAnimation(this, AnimationType.SlideInRight, 300, 0, true, getHeight());
            setVisibility(View.VISIBLE);
            layoutIsOpen = true;
            if (onVisibilityChangedListener != null) {
                onVisibilityChangedListener.onVisibilityChanged(true);
            }
            loadData();
        }
    }

    /**
     * The flag and the false notification change at once, with no delay, and this method does not
     * call setVisibility.
     */
    public void closeLayout() {
        if(layoutIsOpen) {
            StartSmartAnimation.startAnimation(this, AnimationType.SlideOutRight, 300, 0, true, getHeight());
            layoutIsOpen = false;
            if (onVisibilityChangedListener != null) {
                onVisibilityChangedListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }

    public void setOnFindAthleteClickedListener(View.OnClickListener onFindAthleteClickedListener) {
        this.onFindAthleteClickedListener = onFindAthleteClickedListener;
    }

    public boolean isOpen() {
        return layoutIsOpen;
    }

    /**
     * Each setter reloads immediately. Setting athletes and then intervals therefore runs loadData
     * twice, the first time with the previous intervals, which may still be null.
     */
    public void setFollowingAthletes(ArrayList<DataAthlete> followingAthletes) {
        this.followingAthletes = followingAthletes;
        notifyDataChanged();
    }

    public void setEventIntervals(ArrayList<Interval> eventIntervals) {
        this.eventIntervals = eventIntervals;
        notifyDataChanged();
    }

    public void notifyDataChanged(){
        loadData();
    }

    private void loadData(){
        // Flatten events
        if(followingAthletes != null) {
            // Flattening changes each athlete object in the list given to setFollowingAthletes and
            // repeats on every reload. A null list skips this step but is still passed to the
            // adapter.
            for(DataAthlete athlete : followingAthletes){
                athlete.flattenEvent(GlobalVariables.event);
            }
        }
        adapter.setData(followingAthletes, eventIntervals);
    }

    /**
     * Comes from the adapter, so it reflects only the data last passed by loadData.
     */
    public boolean hasAthletesWithVideoRepetition() {
        return this.adapter.hasSplitsWithVideo();
    }

    /**
     * Adds no members; callers can pass the adapter's listener type through this name without
     * referring to the adapter class.
     */
    public interface OnUserInteractionListener extends AthleteVideoRepAdapter.OnUserInteractionListener {
    }
}
