/*
 * Declares no methods; VideoServiceImpl implements it.
 */
package com.allefen.core_commons.base.service.video;

public interface VideoService {
}
