/*
 * Empty serializable type for video information, with no fields or methods.
 */
package com.allefen.core_sportmaniacs.model.video;

import java.io.Serializable;

public class VideoInfo implements Serializable {
}
