/*
 * Declares an async data-access contract, typed to ResponseTweet, that fetches tweets matching a
 * search string and delivers the result through a callback.
 */
package com.allefen.view_live.dao.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

/**
 * Interface for twitter repository
 */

public interface TwitterApiDao extends GenericApiDaoAsync<ResponseTweet> {
    void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> tweetDefaultCallback);
}
