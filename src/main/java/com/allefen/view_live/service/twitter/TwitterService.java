/*
 * Contract for starting the Twitter client and for opening a tweet with a hashtag from an
 * activity.
 */
package com.allefen.view_live.service.twitter;

import android.app.Activity;

public interface TwitterService {
    void startTwitter(Activity activity);

    void sendTweet(String hashtag, Activity activity);
}
