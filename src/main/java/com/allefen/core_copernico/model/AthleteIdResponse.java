/*
 * CCResponse envelope whose data is a single String value.
 */
package com.allefen.core_copernico.model;

public class AthleteIdResponse extends CCResponse<String> {
}
