/*
 * Holds start and end as LatLng pairs of doubles, not strings; unset from and to are null, and
 * unset lat and lng are 0.
 */
package com.mivenix.dto;

/**
 * 驾车路线时长的请求：起点和终点。
 */
public class ReqViewDirectionliteDTO {
    private LatLng from;
    private LatLng to;

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }

    public static class LatLng {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
