// Stand-in for the national freight platform's location-reporting SDK (com.hdgq.locationlib), which
// talks to the platform's server and is not served from a public repository. It checks its inputs,
// keeps the started notes as the server would (in its own preferences, so they outlive the app's
// process, like the app's own started marker) and answers synchronously on the calling thread.
//
// Failure codes:
//   "100001"  init was not called
//   "100002"  appSecurity is empty
//   "100003"  enterpriseSenderCode is empty
//   "100004"  environment is neither "debug" nor "release"
//   "100005"  not authenticated (auth has not succeeded)
//   "100006"  no shipping notes
//   "100007"  a note lacks its shippingNoteNumber or serialNumber
//   "100008"  vehicleNumber or driverName is empty
//   "888884"  start of a note started before (running or stopped): restart it
//   "100044"  send or stop of a note never started: start it first
//   "100009"  send or stop of a note already stopped
package com.hdgq.locationlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * auth succeeds with an empty list (a failed auth leaves an earlier success in place). start, send,
 * stop and restart succeed with the notes given, each with its send interval set; start and
 * restart mark the notes started, stop marks them stopped. init starts a new session (auth again).
 */
public class LocationOpenApi {
    private static SharedPreferences sServer;
    private static boolean sInited;
    private static boolean sAuthed;
    private static long sInterval = 60000L;

    private enum Op {START, SEND, STOP, RESTART}

    public static synchronized void init(Context context) {
        sServer = context.getApplicationContext().getSharedPreferences("hdgq.platform", Context.MODE_PRIVATE);
        sInited = true;
        sAuthed = false;
    }

    /**
     * The send interval the successes answer, milliseconds (60000 unless set).
     */
    public static synchronized void setSendInterval(long intervalMs) {
        sInterval = intervalMs;
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        String[] error = checkAuth(appSecurity, enterpriseSenderCode, environment);
        if (error != null) {
            listener.onFailure(error[0], error[1]);
        } else {
            listener.onSuccess(new ArrayList<>());
        }
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(apply(Op.START, vehicleNumber, driverName, shippingNoteInfos), shippingNoteInfos, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        String[] error = apply(Op.SEND, vehicleNumber, driverName, shippingNoteInfos);
        if (error != null) {
            listener.onFailure(error[0], error[1], shippingNoteInfos == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(shippingNoteInfos)));
        } else {
            listener.onSuccess(new ArrayList<>(Arrays.asList(shippingNoteInfos)));
        }
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(apply(Op.STOP, vehicleNumber, driverName, shippingNoteInfos), shippingNoteInfos, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        answer(apply(Op.RESTART, vehicleNumber, driverName, shippingNoteInfos), shippingNoteInfos, listener);
    }

    private static synchronized String[] checkAuth(String appSecurity, String enterpriseSenderCode, String environment) {
        if (!sInited) {
            return new String[]{"100001", "SDK 未初始化，请先调用 init"};
        }
        if (TextUtils.isEmpty(appSecurity)) {
            return new String[]{"100002", "appSecurity 为空"};
        }
        if (TextUtils.isEmpty(enterpriseSenderCode)) {
            return new String[]{"100003", "enterpriseSenderCode 为空"};
        }
        if (!"debug".equals(environment) && !"release".equals(environment)) {
            return new String[]{"100004", "environment 只能是 debug 或 release"};
        }
        sAuthed = true;
        return null;
    }

    /**
     * Checks the call and, when it passes, updates the started notes and sets each note's
     * interval. Returns {code, message} of the failure, or null.
     */
    private static synchronized String[] apply(Op op, String vehicleNumber, String driverName, ShippingNoteInfo[] notes) {
        if (!sAuthed) {
            return new String[]{"100005", "未认证，请先调用 auth"};
        }
        if (notes == null || notes.length == 0) {
            return new String[]{"100006", "运单信息为空"};
        }
        for (ShippingNoteInfo note : notes) {
            if (note == null || TextUtils.isEmpty(note.getShippingNoteNumber()) || TextUtils.isEmpty(note.getSerialNumber())) {
                return new String[]{"100007", "运单号或分单号为空"};
            }
        }
        if (TextUtils.isEmpty(vehicleNumber) || TextUtils.isEmpty(driverName)) {
            return new String[]{"100008", "车牌号或司机姓名为空"};
        }
        for (ShippingNoteInfo note : notes) {
            String number = note.getShippingNoteNumber();
            String state = sServer.getString(number, "");
            if (op == Op.START && !state.isEmpty()) {
                return new String[]{"888884", "运单 " + number + " 已开始过，请调用 restart"};
            }
            if ((op == Op.SEND || op == Op.STOP) && state.isEmpty()) {
                return new String[]{"100044", "运单 " + number + " 未开始，请先调用 start"};
            }
            if ((op == Op.SEND || op == Op.STOP) && state.equals("stopped")) {
                return new String[]{"100009", "运单 " + number + " 已结束"};
            }
        }
        SharedPreferences.Editor editor = sServer.edit();
        for (ShippingNoteInfo note : notes) {
            editor.putString(note.getShippingNoteNumber(), op == Op.STOP ? "stopped" : "started");
            note.setInterval(sInterval);
        }
        editor.commit();
        return null;
    }

    private static void answer(String[] error, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (error != null) {
            listener.onFailure(error[0], error[1]);
        } else {
            List<ShippingNoteInfo> results = new ArrayList<>(Arrays.asList(notes));
            listener.onSuccess(results);
        }
    }
}
