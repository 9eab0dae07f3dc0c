/*
 * Declares one public static final int constant, _all, equal to zero.
 */
package com.allefen.view_rankings;

public class BR {
  public static final int _all = 0;
}
