/*
 * Implements TwitterService on top of the Twitter SDK and the platform's web intents. startTwitter
 * only obtains the TwitterCore singleton. sendTweet opens the web tweet composer through a VIEW
 * intent.
 */
package com.allefen.view_live.service.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.twitter.sdk.android.core.TwitterCore;

public class TwitterServiceImpl implements TwitterService {

    private final TwitterRepository twitterRepository;

    public TwitterServiceImpl(TwitterRepository twitterRepository) {
        this.twitterRepository = twitterRepository;
    }

    @Override
    public void startTwitter(Activity activity) {
        TwitterCore.getInstance();
    }

    /**
     * Opens the tweet composer with the race hashtag.
     */
    @Override
    public void sendTweet(String hashtag, Activity activity) {
        // Every '#' is stripped and null becomes "", so "#Race 10K" becomes "Race 10K", which
        // Uri.encode turns into "Race%2010K".
        String tag = hashtag == null ? "" : hashtag.replace("#", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?hashtags=" + Uri.encode(tag)));
        // The activity is needed to launch the viewer; with no app able to handle the VIEW intent,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
