// Stand-in for the Baidu trace SDK (com.baidu.trace, 鹰眼轨迹), whose trace service is a Baidu server
// and which is not served from a public repository. The client, answering from its own
// state instead of the server.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.trace.model.OnTraceListener;

/**
 * Keeps whether the trace is started and whether it is gathering, and answers every call on the
 * main looper:
 * <ul>
 * <li>startTrace: empty entity name -> onStartTraceCallback(10001); else the trace is started,
 * onBindServiceCallback(0) then onStartTraceCallback(0).</li>
 * <li>startGather: trace not started -> 12002; already gathering -> 12003; else 0 and gathering.</li>
 * <li>stopTrace: empty entity name -> 11002; not started -> 11004; else 0, the trace and the
 * gathering stop.</li>
 * </ul>
 */
public class LBSTraceClient {
    private static boolean sAgreePrivacy;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mGatherInterval;
    private int mPackInterval;
    private boolean mTraceStarted;
    private boolean mGathering;

    public LBSTraceClient(Context context) {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    /**
     * Seconds; kept only.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        mGatherInterval = gatherInterval;
        mPackInterval = packInterval;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        if (TextUtils.isEmpty(trace.getEntityName())) {
            mMainHandler.post(() -> listener.onStartTraceCallback(10001, "entityName 为空，无法开启轨迹服务"));
            return;
        }
        mTraceStarted = true;
        mMainHandler.post(() -> {
            listener.onBindServiceCallback(0, "绑定服务成功");
            listener.onStartTraceCallback(0, "开启轨迹服务成功");
        });
    }

    public void startGather(OnTraceListener listener) {
        if (!mTraceStarted) {
            mMainHandler.post(() -> listener.onStartGatherCallback(12002, "轨迹服务未开启，无法开启采集"));
            return;
        }
        if (mGathering) {
            mMainHandler.post(() -> listener.onStartGatherCallback(12003, "已在采集中"));
            return;
        }
        mGathering = true;
        mMainHandler.post(() -> listener.onStartGatherCallback(0, "开启采集成功"));
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        if (TextUtils.isEmpty(trace.getEntityName())) {
            mMainHandler.post(() -> listener.onStopTraceCallback(11002, "entityName 为空，无法停止轨迹服务"));
            return;
        }
        if (!mTraceStarted) {
            mMainHandler.post(() -> listener.onStopTraceCallback(11004, "轨迹服务未开启"));
            return;
        }
        mTraceStarted = false;
        mGathering = false;
        mMainHandler.post(() -> listener.onStopTraceCallback(0, "停止轨迹服务成功"));
    }
}
