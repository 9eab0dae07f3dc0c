// Stand-in for play-services-maps' CameraUpdate: a change of the map camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
