/*
 * Serializable response type with no fields of its own to read.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import java.io.Serializable;

public class AthletePostResponse implements Serializable {
}
