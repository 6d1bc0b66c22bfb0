/*
 * Immutable: the one flag is fixed by the constructor and read through isTouch().
 */
package com.mivenix.event;

/**
 * 网页页面关闭。isTouch 为 true 表示用户点了页面的返回按钮。
 */
public class EventWebCallback {
    private final boolean isTouch;

    public EventWebCallback(boolean isTouch) {
        this.isTouch = isTouch;
    }

    public boolean isTouch() {
        return isTouch;
    }
}
