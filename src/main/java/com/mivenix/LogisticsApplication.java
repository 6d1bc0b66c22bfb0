/*
 * Sets up app-wide services: MMKV storage when the process starts, and the Baidu location, trace
 * and map SDKs plus LocationOpenApi only when initSdk is called. initBaiduLocation builds one
 * trace client, one trace object and one listener, which other code gets through the getters. The
 * listener starts point gathering when the trace-start callback reports a matching status.
 */
package com.mivenix;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.hdgq.locationlib.LocationOpenApi;
import com.tencent.mmkv.MMKV;
import com.utils.CommonUtil;

public class LogisticsApplication extends Application {
    /**
     * Not read or written anywhere in this class.
     */
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    private Trace mTrace;
    private LBSTraceClient mClient;
    private OnTraceWrapperListener mOnTraceListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done in onCreate so that it runs before any activity or service of the app is created.
        MMKV.initialize(this);
    }

    /**
     * Must be called explicitly because onCreate does not run it. The three getters return null
     * until it has run.
     */
    public void initSdk() {
        initBaiduLocation();
        LocationOpenApi.init(this);
    }

    private void initBaiduLocation() {
        // The privacy flags are set before any Baidu client, trace or map object is built below.
        LocationClient.setAgreePrivacy(true);
        LBSTraceClient.setAgreePrivacy(this, true);
        SDKInitializer.setAgreePrivacy(this, true);
        // In the Baidu trace remote process, setup stops after the privacy flags, so there the
        // client, trace and listener stay null.
        String processName = CommonUtil.getCurProcessName(this);
        if ("com.baidu.track:remote".equals(processName)) {
            return;
        }
        // Baidu trace service id
        long serviceId = 0L;
        mTrace = new Trace(serviceId, null);
        try {
            mClient = new LBSTraceClient(this);
            int gatherInterval = 10;
            int packInterval = 30;
            mClient.setInterval(gatherInterval, packInterval);
            // The listener reaches mClient and itself through fields, so both must be set before
            // the SDK reports a trace start.
            mOnTraceListener = new OnTraceWrapperListener() {
                @Override
                public void onStopGatherCallback(int status, String message) {

                }

                @Override
                public void onStartTraceCallback(int status, String message) {
                    // Gathering starts on status 0 or on any status of 10003 or above: 10003 and
                    // 12000 both start it, 10002 does not.
                    if (status == 0 || 10003 <= status) {
                        mClient.startGather(mOnTraceListener);
                    }
                }
            };
            // Any exception in this block is only printed. If the LBSTraceClient constructor
            // throws, mClient and the listener stay null.
            SDKInitializer.initialize(this);
            SDKInitializer.setCoordType(CoordType.BD09LL);
        } catch (BaiduMapSDKException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public LBSTraceClient getClient() {
        return mClient;
    }

    public Trace getTrace() {
        return mTrace;
    }

    public OnTraceWrapperListener getOnTraceListener() {
        return mOnTraceListener;
    }
}
