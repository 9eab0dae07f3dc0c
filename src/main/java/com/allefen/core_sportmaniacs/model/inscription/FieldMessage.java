/*
 * Inscription-package alias of the model's field message type, with nothing added.
 */
package com.allefen.core_sportmaniacs.model.inscription;

public class FieldMessage extends com.allefen.core_sportmaniacs.model.FieldMessage {
}
