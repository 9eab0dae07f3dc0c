// Stand-in for Twitter Kit's SearchTimeline: a tweet search (query and result type).
package com.twitter.sdk.android.tweetui;

public final class SearchTimeline {

    public enum ResultType {
        RECENT,
        POPULAR,
        MIXED
    }

    private final String query;
    private final ResultType resultType;

    private SearchTimeline(String query, ResultType resultType) {
        this.query = query;
        this.resultType = resultType;
    }

    public static final class Builder {
        private String query;
        private ResultType resultType = ResultType.MIXED;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder resultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query, resultType);
        }
    }
}
