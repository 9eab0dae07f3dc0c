/*
 * Re-exports the shared user preference type under this package with no added members.
 */
package com.allefen.core_sportmaniacs.model.user;

public class UserPreference extends com.allefen.core_copernico.model.user.UserPreference {
}
