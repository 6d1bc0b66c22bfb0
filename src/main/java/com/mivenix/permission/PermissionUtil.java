package com.mivenix.permission;

import android.app.Activity;

/**
 * The app's own permission entry points. The work is handed on to EasyPhotos' PermissionUtil, so
 * requests made here share its denial log.
 */
public class PermissionUtil {

    /** Result of a permission request, see {@link #onPermissionResult}. */
    public interface PermissionCallBack {
        void onSuccess();

        void onShouldShow();

        void onFailed();
    }

    /**
     * Returns true when every permission is granted; otherwise requests the missing ones with
     * requestCode and returns false.
     */
    public static boolean checkAndRequestPermissionsInActivity(Activity activity, int requestCode, String... permissions) {
        return com.huantansheng.easyphotos.utils.permission.PermissionUtil.checkAndRequestPermissionsInActivity(activity, requestCode, permissions);
    }

    /**
     * onSuccess when all are granted (an empty result counts as denied), onShouldShow when the
     * rationale should be shown for a denied one, else onFailed.
     */
    public static void onPermissionResult(Activity activity, String[] permissions, int[] grantResults, final PermissionCallBack callBack) {
        com.huantansheng.easyphotos.utils.permission.PermissionUtil.onPermissionResult(activity, permissions, grantResults,
                new com.huantansheng.easyphotos.utils.permission.PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onShouldShow() {
                        callBack.onShouldShow();
                    }

                    @Override
                    public void onFailed() {
                        callBack.onFailed();
                    }
                });
    }
}
