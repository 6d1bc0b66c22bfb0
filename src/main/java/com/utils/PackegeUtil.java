/*
 * Checks whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException counts as not installed.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包工具。
 */
public class PackegeUtil {
    /**
     * 是否安装了某个应用.
     */
    public static boolean checkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
