/*
 * Fixed set of two gender values, usable as a serializable field.
 */
package com.allefen.core_commons.base.model;

import java.io.Serializable;

public enum Gender implements Serializable {
    MALE, FEMALE;
}
