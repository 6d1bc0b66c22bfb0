package com.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * 相机尺寸工具
 */
public class CameraUtil {

    /**
     * 屏幕尺寸（像素）
     */
    public static Point getSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The supported preview size nearest the screen size, compared long side to long side and
     * short side to short side (the screen is portrait, camera sizes are landscape).
     */
    public static Point getCameraSize(Camera.Parameters parameters, Point screen) {
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int diff = Math.abs(Math.max(size.width, size.height) - screenLong)
                    + Math.abs(Math.min(size.width, size.height) - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }
}
