package com.allefen.core_sportmaniacs.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    public static float getDistanceBetweenPoints(LatLng latLngAd, LatLng latLngAc){
        float distance = 0;
        Location pointAd = new Location("point A");
        pointAd.setLatitude(latLngAd.latitude);
        pointAd.setLongitude(latLngAd.longitude);

        Location pointAc = new Location("point B");
        pointAc.setLatitude(latLngAc.latitude);
        pointAc.setLongitude(latLngAc.longitude);

        distance = pointAd.distanceTo(pointAc);
        return distance;
    }

    public static float getDegreesBetweenPoints(LatLng latLngAd, LatLng latLngAc){
        float degree = 0;
        Location pointAd = new Location("point A");
        pointAd.setLatitude(latLngAd.latitude);
        pointAd.setLongitude(latLngAd.longitude);

        Location pointAc = new Location("point B");
        pointAc.setLatitude(latLngAc.latitude);
        pointAc.setLongitude(latLngAc.longitude);

        degree = pointAd.bearingTo(pointAc);
        return degree;
    }

    /**
     * Calcula el punto mas cercano entre dos puntos respecto a un punto auxiliar
     *
     * @param AB
     * @param B
     * @param A
     * @return LatLng del punto más cercano al punto de referencia
     */
    public static LatLng getClosestPointBetweenPoints(LatLng AB, LatLng B, LatLng A) {
        //vector referencia-punto
        LatLng BA = new LatLng((A.latitude - AB.latitude), (A.longitude - AB.longitude));

        //vector referencia-segmento
        LatLng BC = new LatLng((B.latitude - AB.latitude), (B.longitude - AB.longitude));

        double modC = Math.pow(BC.latitude, 2) + Math.pow(BC.longitude, 2);
        if (modC == 0){
            modC = 1.0d;
        }
        double r = ((BA.latitude * BC.latitude) + (BA.longitude * BC.longitude)) / modC;

        if (r < 0) {
            //el punto esta mas cerca del primer punto
            return AB;
        } else if (r > 1) {
            //el punto esta mas cerca del segundo punto
            return B;
        } else {
            //el punto mas cercano esta localizado en el segmento entre los dos puntos
            double x = AB.latitude + r * BC.latitude;
            double y = AB.longitude + r * BC.longitude;
            return new LatLng(x, y);
        }
    }

}
