// Stand-in for Twitter Kit's User model: the tweet's author.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    public String name;
    @SerializedName("screen_name")
    public String screenName;
}
