// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which talks to Baidu's map servers and is not
// served from a public repository. A point.
package com.baidu.mapapi.model;

/**
 * A point in degrees; the E6 fields are the degrees times 1e6, truncated.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;
    public final int latitudeE6;
    public final int longitudeE6;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeE6 = (int) (latitude * 1e6);
        this.longitudeE6 = (int) (longitude * 1e6);
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
