// Stand-in for Twitter Kit's SearchTimeline: a tweet search (query and result type), newest first, a page at a time.
// The search goes to the standard search API (1.1/search/tweets.json) under the app's server setting (the system
// property allefen.server), where the stand-in server answers it; the callback comes on the main thread.
package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public final class SearchTimeline {

    public enum ResultType {
        RECENT,
        POPULAR,
        MIXED
    }

    private static final String SERVER_PROPERTY = "allefen.server";

    private final String query;
    private final ResultType resultType;
    private final int maxItemsPerRequest;

    private SearchTimeline(String query, ResultType resultType, int maxItemsPerRequest) {
        this.query = query;
        this.resultType = resultType;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    /** Tweets newer than minPosition (all the newest when null). */
    public void next(Long minPosition, Callback<TimelineResult<Tweet>> callback) {
        search(minPosition, null, callback);
    }

    /** Tweets older than maxPosition. */
    public void previous(Long maxPosition, Callback<TimelineResult<Tweet>> callback) {
        search(null, maxPosition == null ? null : maxPosition - 1, callback);
    }

    private void search(Long sinceId, Long maxId, Callback<TimelineResult<Tweet>> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // The request carries no authorization, while Twitter Kit authenticates its API calls.
        Uri.Builder uri = Uri.parse(System.getProperty(SERVER_PROPERTY, "") + "twitter/1.1/search/tweets.json").buildUpon()
                .appendQueryParameter("q", query)
                .appendQueryParameter("result_type", resultType.name().toLowerCase(Locale.US))
                .appendQueryParameter("count", String.valueOf(maxItemsPerRequest));
        if (sinceId != null) uri.appendQueryParameter("since_id", String.valueOf(sinceId));
        if (maxId != null) uri.appendQueryParameter("max_id", String.valueOf(maxId));
        String url = uri.build().toString();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                Search search;
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    search = new Gson().fromJson(in, Search.class);
                }
                List<Tweet> tweets = search.statuses;
                TimelineCursor cursor = tweets.isEmpty() ? new TimelineCursor(null, null)
                        : new TimelineCursor(tweets.get(tweets.size() - 1).id, tweets.get(0).id);
                main.post(() -> callback.success(new Result<>(new TimelineResult<>(cursor, tweets))));
            } catch (Exception e) {
                main.post(() -> callback.failure(new TwitterException("search failed: " + url, e)));
            }
        }).start();
    }

    private static class Search {
        List<Tweet> statuses;
    }

    public static final class Builder {
        private String query;
        private ResultType resultType = ResultType.MIXED;
        private int maxItemsPerRequest = 30;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder resultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder maxItemsPerRequest(Integer maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query, resultType, maxItemsPerRequest);
        }
    }
}
