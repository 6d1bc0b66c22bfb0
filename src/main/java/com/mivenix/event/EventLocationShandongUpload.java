/*
 * Immutable result event; type is stored but has no getter, so receivers can read only success and
 * message.
 */
package com.mivenix.event;

/**
 * 山东平台上传的结果。type：1 开始，3 发送，5 结束；message 是平台返回的原文。
 */
public class EventLocationShandongUpload {
    private final int type;
    private final boolean success;
    private final String message;

    public EventLocationShandongUpload(int type, boolean success, String message) {
        this.type = type;
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
