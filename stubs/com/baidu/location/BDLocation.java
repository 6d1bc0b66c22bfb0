// Stand-in for the Baidu location SDK (com.baidu.location), which needs a device and Baidu's
// location servers and is not served from a public repository. One fix with its address.
package com.baidu.location;

/**
 * A fix delivered by {@link LocationClient}. Address parts are empty strings when no address is
 * known.
 */
public class BDLocation {
    double latitude;
    double longitude;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNumber = "";
    String adCode = "";

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAdCode() {
        return adCode;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", country=" + country
                + ", province=" + province + ", city=" + city + ", district=" + district
                + ", street=" + street + ", streetNumber=" + streetNumber + ", adCode=" + adCode + "}";
    }
}
