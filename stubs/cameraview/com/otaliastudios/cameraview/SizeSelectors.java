// Stand-in for cameraview 1.x's SizeSelectors: ready-made picture size rules.
package com.otaliastudios.cameraview;

import android.util.Size;

public final class SizeSelectors {

    private SizeSelectors() {
    }

    // no wider than maxWidth, keeping the aspect ratio
    public static SizeSelector maxWidth(final int maxWidth) {
        return available -> {
            if (available.getWidth() <= maxWidth) {
                return available;
            }
            int height = Math.max(1, Math.round(available.getHeight() * (float) maxWidth / available.getWidth()));
            return new Size(maxWidth, height);
        };
    }
}
