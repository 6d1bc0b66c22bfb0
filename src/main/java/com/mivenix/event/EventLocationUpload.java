/*
 * Result event whose success flag is fixed by the constructor used: the type-only and
 * shipping-note constructors mean success, the type-code-message one means failure, and the
 * boolean one lets the caller choose while type stays 0. type and shippingNoteNumber have no
 * getters.
 */
package com.mivenix.event;

/**
 * 全国货运平台上传的结果。type 是哪一步：0 认证，1 开始，2 修复，3 发送，5 结束。
 * A failure carries the platform's code and message.
 */
public class EventLocationUpload {
    private final int type;
    private final boolean success;
    /**
     * Null after the two success-only constructors.
     */
    private String code;
    private String message;
    private String shippingNoteNumber;

    /** 某一步成功. */
    public EventLocationUpload(int type) {
        this.type = type;
        this.success = true;
    }

    /** 某一运单的一步成功. */
    public EventLocationUpload(int type, String shippingNoteNumber) {
        this(type);
        this.shippingNoteNumber = shippingNoteNumber;
    }

    /** 某一步失败，带平台的错误码和信息. */
    public EventLocationUpload(int type, String code, String message) {
        this.type = type;
        this.success = false;
        this.code = code;
        this.message = message;
    }

    /**
     * Type is always 0 here, and code and message are kept even when success is true.
     */
    public EventLocationUpload(boolean success, String code, String message) {
        this.type = 0;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
