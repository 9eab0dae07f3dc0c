// Stand-in for cameraview 1.x's CameraListener: camera events, no-op by default.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }
}
