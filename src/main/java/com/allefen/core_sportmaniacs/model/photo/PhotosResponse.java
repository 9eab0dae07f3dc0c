/*
 * Binds the generic response wrapper to a Photos payload.
 */
package com.allefen.core_sportmaniacs.model.photo;

import com.allefen.core_sportmaniacs.model.GenericResponse;

public class PhotosResponse extends GenericResponse<Photos> {
}
