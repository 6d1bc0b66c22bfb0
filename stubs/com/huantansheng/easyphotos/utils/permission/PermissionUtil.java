/*
 * Replacement for EasyPhotos' PermissionUtil (com.github.HuanTanSheng:EasyPhotos). The library is
 * not served by the package registries reachable here, so this class does the real work with the
 * plain Android permission APIs. Only the members the app calls are present.
 */
package com.huantansheng.easyphotos.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: request, evaluate the result, remember denials and show an
 * explanation over the screen while the system dialog is up.
 */
public class PermissionUtil {
    private static final String PREFS = "easyphotos_permission_denied";
    private static final String TIPS_TAG = "easyphotos_permission_tips";

    /** Result of a permission request, see {@link #onPermissionResult}. */
    public interface PermissionCallBack {
        void onSuccess();

        void onShouldShow();

        void onFailed();
    }

    /**
     * Returns true when every permission is granted; otherwise requests the missing ones with
     * requestCode (the answer arrives in the activity's onRequestPermissionsResult) and returns false.
     */
    public static boolean checkAndRequestPermissionsInActivity(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * onSuccess when all are granted (an empty result counts as denied); else onShouldShow when
     * the rationale should be shown for a denied one; else onFailed. Each explicit denial is
     * recorded for {@link #deniedLog}.
     */
    public static void onPermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallBack callBack) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit();
        boolean granted = grantResults.length > 0;
        boolean shouldShow = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            granted = false;
            if (i < grantResults.length) {
                editor.putBoolean(permissions[i], true);
            }
            shouldShow = shouldShow || activity.shouldShowRequestPermissionRationale(permissions[i]);
        }
        editor.apply();
        if (granted) {
            callBack.onSuccess();
        } else if (shouldShow) {
            callBack.onShouldShow();
        } else {
            callBack.onFailed();
        }
    }

    /** Whether the permission was denied in an earlier request. */
    public static boolean deniedLog(Activity activity, String permission) {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getBoolean(permission, false);
    }

    /** Shows a title and text at the top of the screen, replacing an earlier tips view. */
    public static void showTipsView(Activity activity, String title, String text) {
        hideTipsView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(activity);
        box.setTag(TIPS_TAG);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);
        box.setElevation(8 * density);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.getPaint().setFakeBoldText(true);
        box.addView(titleView);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, padding / 2, 0, 0);
        box.addView(textView);

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Removes the view shown by {@link #showTipsView}, if any. */
    public static void hideTipsView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View tips = content.findViewWithTag(TIPS_TAG);
        if (tips != null) {
            content.removeView(tips);
        }
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /** READ_MEDIA_IMAGES from API 33, else read and write external storage. */
    public static String[] getPhotosPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
