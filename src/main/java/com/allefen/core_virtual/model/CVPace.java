/*
 * Estimates the time taken to cover the most recent 100 m of movement and keeps it in pace100m as
 * time divided by 60 and then by distance. add builds the estimate step by step from positions it
 * stores itself. calculate recomputes it instead from a location helper's list of locations.
 */
package com.allefen.core_virtual.model;

import android.util.Log;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.service.tracking.gps.CVLocationHelper;
import com.allefen.core_virtual.util.DistanceUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class CVPace implements Serializable {

    /**
     * Segments between consecutive positions, oldest first.
     */
    private LinkedList<MovementItem> items              = new LinkedList<>();
    private double                   pace100m           = 0;
    private CVLatLng                 lastPos            = null;
    private long                     lastPosTime        ;

    /**
     * Clears only the pace; the segment history and the last position stay, so the next add
     * continues from them.
     */
    public void reset() {
        this.pace100m       = 0         ;
    }

    public double get100m() {
        return this.pace100m;
    }

    /**
     * The first call only records the position. Later calls add a segment from the previous
     * position, sum segments from newest to oldest until the total reaches 100, and trim older
     * segments from the front. Example: segments totalling 100 with a time of 30000 give 30000 /
     * 60.0 / 100 = 5.
     */
    public synchronized void add(CVLatLng pos, long time) {
        if (this.lastPos != null) {

            this.items.add(new MovementItem(this.lastPos, pos, time-this.lastPosTime));

            double acum_distance = 0;
            long   acum_time     = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                final MovementItem movement = this.items.get(i);
                acum_distance += movement.distance;
                acum_time += movement.time;

                if (acum_distance >= 100) {
                    for (int j = 0; j < i-1; j++) this.items.remove(0);
                    break;
                }
            }
            // When no distance has been covered, the previous pace is kept, which also avoids
            // dividing by zero.
            if (acum_distance > 0) this.pace100m = acum_time / 60.0 / acum_distance;

        }
        this.lastPos     = pos      ;
        this.lastPosTime = time     ;
    }

    /**
     * Walks the locations from newest to oldest, taking time as the gap between the newest
     * location and the current one. The 100 check runs before the current location's distance is
     * added. If the total never reaches 100, the pace is left unchanged.
     */
    public void calculate(CVLocationHelper locationHelper) {

        double distance = 0;
        long   time     = 0;
        long   lastTime = -1;

        for (int i = locationHelper.getInternalLocations().size() - 1; i >= 0; i--) {
            final CVLocationHelper.InternalLocation loc = locationHelper.getInternalLocations().get(i);

            if (lastTime == -1) {
                lastTime = loc.location.getTime();
            } else {
                time = lastTime - loc.location.getTime();
            }

            if (distance >= 100) {
                this.pace100m = time / 60.0 / distance;
                Log.d(CVPace.class.toString(), "Pace for 100m: " + this.pace100m );
                return;
            }
            distance += loc.distance;
        }
    }

    private static class MovementItem {
        double       distance   ;
        long         time       ;

        public MovementItem(CVLatLng pos1, CVLatLng pos2, long time) {

            this.distance = DistanceUtils.distance(pos1.getLat().floatValue(), pos1.getLng().floatValue(), pos2.getLat().floatValue(), pos2.getLng().floatValue());
            this.time = time;
        }

    }
}
