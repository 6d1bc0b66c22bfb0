/*
 * Wraps one duration set by the constructor; it has no getter.
 */
package com.mivenix.dto;

/**
 * 驾车路线的时长，单位秒。
 */
public class ResViewDirectionliteDTO {
    private int duration;

    public ResViewDirectionliteDTO(int duration) {
        this.duration = duration;
    }
}
