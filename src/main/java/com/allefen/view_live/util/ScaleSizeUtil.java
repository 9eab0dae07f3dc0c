/*
 * Subclass of the shared ScaleSizeUtil with no members of its own.
 */
package com.allefen.view_live.util;

public class ScaleSizeUtil extends com.allefen.view_commons.utils.ScaleSizeUtil {
}
