/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.allefen.core_commons.base.exceptions;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException() {
    }

    public ItemNotFoundException(String message) {
        super(message);
    }
}
