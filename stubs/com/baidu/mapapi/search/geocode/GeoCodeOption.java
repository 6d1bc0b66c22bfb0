// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. Forward geocoding request.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
