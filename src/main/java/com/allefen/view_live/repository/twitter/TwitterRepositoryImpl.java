/*
 * Repository that forwards tweet searches to a TwitterApiDao. The same dao instance is passed to
 * the generic async base and also stored in this class's own field.
 */
package com.allefen.view_live.repository.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryImplAsync;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.models.twitter.ResponseTweet;

public class TwitterRepositoryImpl extends GenericRepositoryImplAsync<ResponseTweet> implements TwitterRepository {

    /**
     * Typed reference to the dao, kept so that getTweetsOfSearch can call the dao's search method
     * directly.
     */
    private TwitterApiDao dao;

    public TwitterRepositoryImpl(TwitterApiDao dao) {
        super(dao);
        this.dao = dao;
    }

    @Override
    public void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback) {
        // Passes search and callback through unchanged; this class neither checks the input nor
        // handles the result.
        this.dao.getTweetsOfSearch(search, callback);
    }

}
