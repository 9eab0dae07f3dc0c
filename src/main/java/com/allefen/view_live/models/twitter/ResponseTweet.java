/*
 * A model type with no fields or methods, so it carries no data.
 */
package com.allefen.view_live.models.twitter;

public class ResponseTweet {

}
