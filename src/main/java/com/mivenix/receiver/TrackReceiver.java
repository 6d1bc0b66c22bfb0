/*
 * Holds or frees a wake lock given through the constructor, according to screen broadcasts; a null
 * lock makes screen events do nothing.
 */
package com.mivenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * 轨迹唤醒广播接收者：灭屏时持有唤醒锁，让轨迹继续采集；亮屏或解锁时释放。
 */
public class TrackReceiver extends BroadcastReceiver {
    private static final String TAG = "TrackReceiver";
    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // WakeLock counts acquires by default, so the isHeld check keeps repeated screen-off
            // events from stacking acquires that one release could not undo.
            if (wakeLock != null && !wakeLock.isHeld()) {
                // Without a timeout the lock stays held until a screen-on or user-present event
                // releases it.
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // Releasing an unheld lock throws, hence the isHeld check.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
            // Only logged; the wake lock is not touched.
            Log.i(TAG, "GPS status changed");
        }
    }
}
