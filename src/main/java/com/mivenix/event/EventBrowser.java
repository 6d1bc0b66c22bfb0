package com.mivenix.event;

/**
 * 网页中的链接交给了外部应用打开。
 */
public class EventBrowser {
}
