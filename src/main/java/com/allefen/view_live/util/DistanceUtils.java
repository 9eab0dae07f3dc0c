/*
 * Subclass of the core DistanceUtils with no members of its own.
 */
package com.allefen.view_live.util;

public class DistanceUtils extends com.allefen.core_copernico.util.DistanceUtils {
}
