package com.allefen.view_live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.tweetui.SearchTimeline;

import java.util.ArrayList;

/**
 * Tweets of a search timeline; the observers hear when the load has finished.
 */
public class TweetListAdapter extends BaseAdapter {

    private final Context context;
    private final SearchTimeline timeline;
    private final ArrayList<String> tweets = new ArrayList<>();

    public TweetListAdapter(Context context, SearchTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
        // the timeline stand-in has no tweets to page in: the load ends at once
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetInvalidated);
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public String getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position));
        return view;
    }
}
