/*
 * Async repository contract for ResponseTweet that adds one search query. getTweetsOfSearch
 * returns nothing and delivers its outcome through the given callback.
 */
package com.allefen.view_live.repository.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

public interface TwitterRepository extends GenericRepositoryAsync<ResponseTweet> {

    void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);
}
