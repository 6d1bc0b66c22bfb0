// Stand-in for Shandong's freight location-reporting SDK (com.android.szzl.locationsdk), which talks
// to the province platform's server and is not served from a public repository. It checks its
// inputs; auth answers later on the main looper, as the server's reply does, while start, send and
// stop answer synchronously on the calling thread.
package com.android.szzl.locationsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.szzl.locationsdk.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * auth fails ("1001") when channelCode is empty; a failed auth leaves an earlier success in place.
 * start, send and stop fail ("1002") before a successful auth. Otherwise they answer onSuccess with
 * {"code": "success", "message": ...}, or {"code": "fail", "message": "<missing fields> 为空"} when
 * shipmentNo, plateNo or driverIDNo is empty (the platform answers such a refusal as data).
 */
public class MYLocationUtil {
    private static boolean sAuthed;

    public static void auth(Context context, boolean debug, String channelCode, OnResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(channelCode)) {
                listener.onFailure("1001", "channelCode 为空");
                return;
            }
            synchronized (MYLocationUtil.class) {
                sAuthed = true;
            }
            listener.onSuccess(result("success", "认证成功"));
        });
    }

    public static void start(String shipmentNo, String plateNo, String driverIDNo, OnResultListener listener) {
        answer("开始", shipmentNo, plateNo, driverIDNo, listener);
    }

    public static void send(String shipmentNo, String plateNo, String driverIDNo, OnResultListener listener) {
        answer("上传", shipmentNo, plateNo, driverIDNo, listener);
    }

    public static void stop(String shipmentNo, String plateNo, String driverIDNo, OnResultListener listener) {
        answer("结束", shipmentNo, plateNo, driverIDNo, listener);
    }

    private static void answer(String action, String shipmentNo, String plateNo, String driverIDNo, OnResultListener listener) {
        boolean authed;
        synchronized (MYLocationUtil.class) {
            authed = sAuthed;
        }
        if (!authed) {
            listener.onFailure("1002", "未认证，请先调用 auth");
            return;
        }
        List<String> missing = new ArrayList<>();
        if (TextUtils.isEmpty(shipmentNo)) {
            missing.add("shipmentNo");
        }
        if (TextUtils.isEmpty(plateNo)) {
            missing.add("plateNo");
        }
        if (TextUtils.isEmpty(driverIDNo)) {
            missing.add("driverIDNo");
        }
        if (missing.isEmpty()) {
            listener.onSuccess(result("success", action + "成功"));
        } else {
            listener.onSuccess(result("fail", TextUtils.join(", ", missing) + " 为空"));
        }
    }

    private static Map<String, String> result(String code, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }
}
