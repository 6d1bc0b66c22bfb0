// Stand-in for the Baidu trace SDK (com.baidu.trace, 鹰眼轨迹), whose trace service is a Baidu server
// and which is not served from a public repository. A pushed message (never pushed here).
package com.baidu.trace.model;

public class PushMessage {
    private String message;

    @Override
    public String toString() {
        return "PushMessage{message=" + message + "}";
    }
}
