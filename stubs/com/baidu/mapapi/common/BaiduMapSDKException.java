// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which talks to Baidu's map servers and is not
// served from a public repository. Its runtime exception.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
