/*
 * Subclass of the core TimesUtil with no members of its own.
 */
package com.allefen.view_live.util;

public class TimesUtil extends com.allefen.core_copernico.util.TimesUtil {
}
