package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.photo.PhotoService;

/**
 * The interface Injectable photo service.
 */
public interface InjectablePhotoService {

	/**
	 * Sets photo service.
	 *
	 * @param photoService the photo service
	 */
	void setPhotoService(PhotoService photoService);
}
