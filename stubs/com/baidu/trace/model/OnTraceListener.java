// Stand-in for the Baidu trace SDK (com.baidu.trace, 鹰眼轨迹), whose trace service is a Baidu server
// and which is not served from a public repository. Trace callbacks.
package com.baidu.trace.model;

public interface OnTraceListener {
    void onBindServiceCallback(int status, String message);

    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);

    void onPushCallback(byte pushType, PushMessage pushMessage);

    void onInitBOSCallback(int status, String message);

    void onTraceDataUploadCallBack(int status, String message, int totalPoints, int failedPoints);
}
