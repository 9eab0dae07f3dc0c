/*
 * Empty Serializable type with no fields or methods.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Raw implements Serializable {
}
