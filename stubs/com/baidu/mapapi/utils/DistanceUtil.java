// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which talks to Baidu's map servers and is not
// served from a public repository. Distances, computed here.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    /**
     * Earth radius used: 6378137 m (WGS84 equatorial radius).
     */
    private static final double EARTH_RADIUS = 6378137d;

    /**
     * Great-circle distance in metres between two points (haversine).
     */
    public static double getDistance(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
    }
}
