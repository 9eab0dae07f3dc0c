/*
 * The constructor requests the first page of the search timeline. getView asks for the next older
 * page when the last row is drawn, if no load is running and the end has not been reached.
 * PageCallback appends each page, keeps the cursor for the next request and updates the loading
 * and end flags.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;

import java.util.ArrayList;

/**
 * Tweets of a search timeline, newest first, the older ones paged in as the list reaches its end; the observers hear
 * (invalidated) when the first load has finished.
 */
public class TweetListAdapter extends BaseAdapter {

    private final Context context;
    private final SearchTimeline timeline;
    private final ArrayList<Tweet> tweets = new ArrayList<>();
    /**
     * The minimum position of the latest page, passed to previous() to get older tweets; it stays
     * null until a non-empty page arrives.
     */
    private Long oldest;
    /**
     * Starts true because the constructor already has a request running, so getView cannot start a
     * second one.
     */
    private boolean loading = true;
    private boolean lastPage;

    public TweetListAdapter(Context context, SearchTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
        timeline.next(null, new PageCallback());
    }

    private class PageCallback extends Callback<TimelineResult<Tweet>> {
        @Override
        public void success(Result<TimelineResult<Tweet>> result) {
            // True only before any tweet or cursor exists, that is, for the first load.
            boolean first = oldest == null && tweets.isEmpty();
            loading = false;
            // An empty page marks the end, and the cursor from the page before is kept.
            lastPage = result.data.items.isEmpty();
            if (!lastPage) oldest = result.data.timelineCursor.minPosition;
            tweets.addAll(result.data.items);
            if (first) notifyDataSetInvalidated();
            notifyDataSetChanged();
        }

        @Override
        public void failure(TwitterException exception) {
            loading = false;
            // A failure ends paging; no later request is made.
            lastPage = true;
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the last row starts a load: with 20 tweets, drawing position 19 requests the page
        // before oldest, and loading is set first so drawing that row again sends nothing more.
        if (position == tweets.size() - 1 && !loading && !lastPage) {
            loading = true;
            timeline.previous(oldest, new PageCallback());
        }
        // A convertView is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Tweet tweet = getItem(position);
        // The user's name goes on its own line above the text when a user is present.
        view.setText((tweet.user == null ? "" : tweet.user.name + "\n") + tweet.text);
        return view;
    }
}
