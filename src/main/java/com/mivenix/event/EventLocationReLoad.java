package com.mivenix.event;

/**
 * 请求 MainActivity 重新定位一次。
 */
public class EventLocationReLoad {
}
