/*
 * Four location strings set only through the constructor, which takes longitude before latitude;
 * the class offers no getters.
 */
package com.mivenix.dto;

/**
 * 定位结果：经纬度文本、行政区划编码和地址。
 */
public class ResLocationDTO {
    private String longitude;
    private String latitude;
    private String adCode;
    private String address;

    public ResLocationDTO(String longitude, String latitude, String adCode, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.adCode = adCode;
        this.address = address;
    }
}
