/*
 * Implements the Baidu trace listener. Most callbacks only log, and the stop-trace and
 * start-gather outcomes are passed on to an optional OnTraceResult given through setResult. Those
 * two callbacks sort the status code into success or failure before calling the matching result
 * method; with no result set, they only log. Subclasses such as the one built in
 * LogisticsApplication override single callbacks and keep the rest.
 */
package com.mivenix;

import android.util.Log;

import cn.hutool.core.util.StrUtil;

import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;

import java.util.Objects;

/**
 * 简单封装下监听事件
 */
public class OnTraceWrapperListener implements OnTraceListener {
    private static final String TAG = "OnTraceWrapperListener";
    /**
     * Null until setResult is called. Both forwarding callbacks check it on every call, and a
     * later setResult replaces the earlier one.
     */
    private OnTraceResult mResult;

    public void setResult(OnTraceResult result) {
        mResult = result;
    }

    /**
     * Each method gets only the message. The status code is not passed on, so a receiver cannot
     * tell which success code occurred.
     */
    public interface OnTraceResult {
        void onStopTraceSuccess(String message);

        void onStopTraceFail(String message);

        void onStartGatherSuccess(String message);

        void onStartGatherFail(String message);
    }

    //绑定服务回调接口
    @Override
    public void onBindServiceCallback(int status, String message) {
        Log.i(TAG, StrUtil.format("onBindServiceCallback params i={},s={}", status, message));
    }

    //开启轨迹服务回调接口
    @Override
    public void onStartTraceCallback(int status, String message) {
        // The anonymous subclass in LogisticsApplication overrides this to start gathering, and
        // its override replaces this log line.
        Log.i(TAG, StrUtil.format("onStartTraceCallback params errorNo={},s={}", status, message));
    }

    //停止轨迹服务回调接口，0、11003、11004 视为停止成功
    @Override
    public void onStopTraceCallback(int status, String message) {
        Log.i(TAG, StrUtil.format("onStopTraceCallback params errorNo={},s={}", status, message));
        if (Objects.nonNull(mResult)) {
            // For example, status 11004 calls onStopTraceSuccess and 11005 calls onStopTraceFail.
            if (0 == status || 11004 == status || 11003 == status) {
                mResult.onStopTraceSuccess(message);
            } else {
                mResult.onStopTraceFail(message);
            }
        }
    }

    //开启采集服务回调接口，0、12003 视为开启成功
    @Override
    public void onStartGatherCallback(int status, String message) {
        Log.i(TAG, StrUtil.format("onStartGatherCallback params errorNo={},s={}", status, message));
        if (Objects.nonNull(mResult)) {
            // For example, 12003 counts as success and any code other than 0 or 12003 as failure.
            if (0 == status || 12003 == status) {
                mResult.onStartGatherSuccess(message);
            } else {
                mResult.onStartGatherFail(message);
            }
        }
    }

    //停止采集服务回调接口
    @Override
    public void onStopGatherCallback(int status, String message) {
        Log.i(TAG, StrUtil.format("onStopGatherCallback params i={},s={}", status, message));
    }

    //推送消息回调接口
    @Override
    public void onPushCallback(byte pushType, PushMessage pushMessage) {
        // Only the message text is logged; pushType is not.
        Log.i(TAG, StrUtil.format("onPushCallback params pushMessage={}", pushMessage.toString()));
    }

    //初始化百度对象储存服务回调
    @Override
    public void onInitBOSCallback(int status, String message) {
        Log.i(TAG, StrUtil.format("onInitBOSCallback params i={},s={}", status, message));
    }

    //轨迹点上传回调
    @Override
    public void onTraceDataUploadCallBack(int status, String message, int totalPoints, int failedPoints) {
        Log.i(TAG, StrUtil.format("onTraceDataUploadCallBack params i={},s={},i1={},i2={}", status, message, totalPoints, failedPoints));
    }


}
