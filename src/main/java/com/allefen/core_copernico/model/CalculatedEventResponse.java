/*
 * CCResponse envelope whose data is one String result.
 */
package com.allefen.core_copernico.model;

public class CalculatedEventResponse extends CCResponse<String> {
}
