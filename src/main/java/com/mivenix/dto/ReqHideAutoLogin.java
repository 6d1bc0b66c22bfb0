/*
 * Holds two strings read through getters; nothing in the class sets them.
 */
package com.mivenix.dto;

/**
 * 一键登录后服务端的结果：code 为 "10000" 表示成功，message 是提示信息。
 */
public class ReqHideAutoLogin {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
