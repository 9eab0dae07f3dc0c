// Stand-in for cameraview 1.x's Facing: which camera is used.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK,
    FRONT
}
