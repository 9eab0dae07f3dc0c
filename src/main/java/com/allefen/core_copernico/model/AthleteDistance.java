/*
 * CCResponse envelope whose data is a single Long value.
 */
package com.allefen.core_copernico.model;

public class AthleteDistance extends CCResponse<Long> {
}
