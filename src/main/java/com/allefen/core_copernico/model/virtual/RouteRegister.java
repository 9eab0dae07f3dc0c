/*
 * A Register kind that adds only a public no-argument constructor and inherits all fields and
 * getTotalPace.
 */
package com.allefen.core_copernico.model.virtual;

public class RouteRegister extends Register {
    public RouteRegister() {}
}
