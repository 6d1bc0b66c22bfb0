/*
 * Immutable event whose three strings are fixed by the constructor; its arguments run extra,
 * latitude, longitude, so latitude comes before longitude, unlike ResLocationDTO.
 */
package com.mivenix.event;

/**
 * 定位结果：6 位小数的纬度、经度文本，以及发起定位时带上的 extra（上传请求的 JSON，可为空）。
 */
public class EventLocationChange {
    private final String extra;
    private final String latitude;
    private final String longitude;

    public EventLocationChange(String extra, String latitude, String longitude) {
        this.extra = extra;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getExtra() {
        return extra;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
