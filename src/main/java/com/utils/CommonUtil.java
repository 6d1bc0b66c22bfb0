/*
 * Finds the current process's name by matching Process.myPid() against the ActivityManager's
 * running-app list. It returns null when the manager is missing, the list is missing or no entry
 * has this pid.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 通用工具。
 */
public class CommonUtil {
    /**
     * 当前进程名，找不到时为 null.
     */
    public static String getCurProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        // The pid is unique among running processes, so the first match is the answer.
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
