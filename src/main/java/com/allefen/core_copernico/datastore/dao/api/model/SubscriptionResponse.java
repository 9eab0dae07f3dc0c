/*
 * Same shape as AthletesResponse: a CCResponse holding a list of DataAthlete.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

public class SubscriptionResponse extends AthletesResponse {
}
