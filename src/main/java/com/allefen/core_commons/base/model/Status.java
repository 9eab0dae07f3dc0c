/*
 * Lifecycle states a record can be in: enabled, disabled or deleted.
 */
package com.allefen.core_commons.base.model;

import java.io.Serializable;

public enum Status implements Serializable {
    ENABLED, DISABLED, DELETED
}
