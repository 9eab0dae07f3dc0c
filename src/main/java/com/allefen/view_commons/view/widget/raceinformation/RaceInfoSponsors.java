/*
 * Shows the sponsors' logos in a horizontal row that moves on by one logo every three seconds and
 * wraps from the last back to the first. showData builds the row and starts the timer. setData
 * first stops the timer and drops the previous row, so refilling a card leaves one row and one
 * timer. destroyView and stopAutoScroll cancel the pending step.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.utils.LinkUtils;

// The sponsors' logos ({"assets": [{"url": .., "link": ..}]}), scrolling by themselves; a tap opens the sponsor's link
public class RaceInfoSponsors extends RaceInfoView {

    private static final long SCROLL_EVERY_MILLIS = 3000;
    private static final int LOGO_DP = 72;

    /**
     * A handler on the main looper runs autoScroll on the UI thread, where the scroll view may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HorizontalScrollView scroll;
    private LinearLayout row;
    private int current = 0;

    public RaceInfoSponsors(Context context) {
        super(context);
    }

    public RaceInfoSponsors(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(RaceInfoItem item) {
        // removeCallbacks drops every pending post of autoScroll, so after the new showData posts
        // again only one chain runs.
        stopAutoScroll();
        // Only the old row is removed, so the base class's title view stays and the new content
        // replaces the old instead of stacking below it.
        if (scroll != null) {
            removeView(scroll);
        }
        super.setData(item);
    }

    @Override
    protected void showData() {
        scroll = new HorizontalScrollView(getContext());
        row = new LinearLayout(getContext());
        scroll.addView(row);
        int size = (int) (LOGO_DP * getResources().getDisplayMetrics().density);
        JsonObject data = item.getDataAsObject();
        JsonArray assets = data == null || !data.has("assets") ? null : data.getAsJsonArray("assets");
        if (assets != null) {
            for (JsonElement e : assets) {
                // Each entry must be a JSON object, since getAsJsonObject throws for any other
                // kind.
                JsonObject asset = e.getAsJsonObject();
                ImageView logo = new ImageView(getContext());
                logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A logo without "link" gets no click handler; one without "url" stays blank but
                // still takes its slot in the row.
                if (asset.has("link")) {
                    String link = asset.get("link").getAsString();
                    logo.setOnClickListener(v -> LinkUtils.openUrl(getContext(), link));
                }
                if (asset.has("url")) {
                    Glide.with(getContext()).load(asset.get("url").getAsString()).into(logo);
                }
                row.addView(logo, new LinearLayout.LayoutParams(size, size));
            }
        }
        addView(scroll);
        // The first step comes three seconds after the row is shown; each run then posts the next.
        handler.postDelayed(autoScroll, SCROLL_EVERY_MILLIS);
    }

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one logo nothing moves, but the runnable keeps rescheduling itself
            // until it is cancelled.
            if (row != null && row.getChildCount() > 1) {
                // The index wraps by the logo count, so with 4 logos it runs 1, 2, 3, 0, 1 and so
                // on, and the scroll targets that logo's left edge.
                current = (current + 1) % row.getChildCount();
                scroll.smoothScrollTo(row.getChildAt(current).getLeft(), 0);
            }
            handler.postDelayed(this, SCROLL_EVERY_MILLIS);
        }
    };

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    @Override
    public void destroyView() {
        // The timer is cancelled before the base class removes the views, so no step stays posted
        // for a torn-down card.
        stopAutoScroll();
        super.destroyView();
    }
}
