// Stand-in for Twitter Kit's TwitterCore: a singleton that needs no set-up.
package com.twitter.sdk.android.core;

public final class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private TwitterCore() {
    }

    /**
     * Never throws, unlike Twitter Kit, which throws before Twitter.initialize.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }
}
