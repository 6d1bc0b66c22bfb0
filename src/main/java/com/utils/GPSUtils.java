/*
 * Reports whether the GPS location provider is enabled, and treats a missing LocationManager as
 * disabled.
 */
package com.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 工具。
 */
public class GPSUtils {
    /**
     * 是否打开了 GPS 定位.
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
