// Stand-in for Twitter Kit's TimelineCursor: the lowest and highest tweet ids of a page (null when it is empty).
package com.twitter.sdk.android.tweetui;

public class TimelineCursor {

    public final Long minPosition;
    public final Long maxPosition;

    public TimelineCursor(Long minPosition, Long maxPosition) {
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
    }
}
