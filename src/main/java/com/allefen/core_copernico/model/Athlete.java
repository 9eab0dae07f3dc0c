/*
 * CCResponse envelope whose data holds a single DataAthlete object.
 */
package com.allefen.core_copernico.model;

public class Athlete extends CCResponse<DataAthlete> {
}
