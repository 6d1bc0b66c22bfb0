package com.mivenix.dto;

import org.json.JSONObject;

/**
 * 通道请求的公共参数：{"nextMethod":..,"nextJsonParams":..,"request":{...}}。
 * Gson fills the two strings; request is transient for Gson and is set from the parsed JSON.
 */
public class ReqBaseDTO {
    private String nextMethod;
    private String nextJsonParams;
    private transient JSONObject request;

    public String getNextMethod() {
        return nextMethod;
    }

    public String getNextJsonParams() {
        return nextJsonParams;
    }

    public JSONObject getRequest() {
        return request;
    }

    public void setRequest(JSONObject request) {
        this.request = request;
    }
}
