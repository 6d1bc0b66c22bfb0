// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. One driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
    private final int distance;
    private final int duration;

    DrivingRouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Metres.
     */
    public int getDistance() {
        return distance;
    }
}
