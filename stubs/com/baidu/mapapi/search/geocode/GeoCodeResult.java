// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. Forward geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final LatLng location;

    /**
     * NO_ERROR with the location when one was found, else RESULT_NOT_FOUND with none.
     */
    GeoCodeResult(LatLng location) {
        this.location = location;
        this.error = location != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    /**
     * The location found, null when none was.
     */
    public LatLng getLocation() {
        return location;
    }
}
