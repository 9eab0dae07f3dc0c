// Stand-in for Twitter Kit's Tweet model (the fields the app shows), read from the search API's JSON.
package com.twitter.sdk.android.core.models;

public class Tweet {

    /**
     * These fields are final in Twitter Kit, not here.
     */
    public long id;
    public String text;
    public User user;
}
