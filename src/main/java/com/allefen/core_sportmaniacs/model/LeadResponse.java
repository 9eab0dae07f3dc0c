/*
 * Response type whose payload is an Integer, reusing the generic response wrapper.
 */
package com.allefen.core_sportmaniacs.model;

public class LeadResponse extends GenericResponse<Integer> {
}
