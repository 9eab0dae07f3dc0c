/*
 * Response type whose payload is a Boolean, reusing the generic response wrapper.
 */
package com.allefen.core_sportmaniacs.model;

public class LeadCheckResponse extends GenericResponse<Boolean> {
}
