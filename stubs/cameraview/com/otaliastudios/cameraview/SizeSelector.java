// Stand-in for cameraview 1.x's SizeSelector: picks the picture size from the size the sensor gives.
package com.otaliastudios.cameraview;

import android.util.Size;

public interface SizeSelector {
    Size select(Size available);
}
