/*
 * CCResponse whose payload is a single string value rather than a list.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.CCResponse;

public class SubscriptionPostResponse extends CCResponse<String> {
}
