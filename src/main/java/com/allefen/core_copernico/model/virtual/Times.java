/*
 * Empty Serializable type with no fields or methods.
 */
package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;

public class Times implements Serializable {
}
