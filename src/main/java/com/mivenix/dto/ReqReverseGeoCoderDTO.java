/*
 * City and address strings with getters only; nothing in the class sets them.
 */
package com.mivenix.dto;

/**
 * 地址转坐标的请求：城市和详细地址。
 */
public class ReqReverseGeoCoderDTO {
    private String city;
    private String address;

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
