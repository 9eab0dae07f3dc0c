/*
 * An empty class with no fields or methods beyond those inherited from Object.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class PhotoUserCredentials {
}
