/*
 * Empty Serializable type with no members.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVEventCategory implements Serializable {
}
