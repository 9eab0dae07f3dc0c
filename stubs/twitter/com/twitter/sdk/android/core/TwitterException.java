// Stand-in for Twitter Kit's TwitterException: a Twitter call that failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    /**
     * Twitter Kit also has a message-only constructor; this stub doesn't.
     */
    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
