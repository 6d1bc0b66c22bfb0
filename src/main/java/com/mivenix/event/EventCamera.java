/*
 * Immutable event: type and data are final, fixed by the constructor and read through getters.
 */
package com.mivenix.event;

/**
 * 拍照页面事件：type 0 表示拍照完成，data 为照片路径；type 1 表示关闭拍照页面。
 */
public class EventCamera {
    private final int type;
    private final String data;

    public EventCamera(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
