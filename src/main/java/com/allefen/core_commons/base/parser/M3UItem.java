/*
 * Declares no fields or methods, so it carries no data itself.
 */
package com.allefen.core_commons.base.parser;

public class M3UItem {
}
