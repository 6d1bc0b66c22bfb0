/*
 * Runs a started service that drives a location-reporting SDK through intents: the action picks
 * start, periodic send or stop, and each call uses shipment, plate and driver extras. Start and
 * stop call the SDK once. Send starts a task that reposts itself on a private handler thread and
 * sends every ten minutes until it is stopped or the service is destroyed. Every SDK outcome is
 * logged and posted on the default EventBus as an EventLocationShandongUpload. The handler thread
 * is created in onCreate, before any intent arrives, and is quit in onDestroy.
 */
package com.mivenix;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.android.szzl.locationsdk.interfaces.OnResultListener;
import com.android.szzl.locationsdk.utils.MYLocationUtil;
import com.google.gson.Gson;
import com.mivenix.event.EventLocationShandongUpload;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LocationShandongService extends Service {

    /**
     * Used both as the log tag and as the name of the handler thread.
     */
    private static final String TAG = "LocationShandongService";
    /**
     * Shared by every result listener to turn the SDK's result map into JSON, once for the log
     * line and once for the event.
     */
    private final Gson mGson = new Gson();
    /**
     * Intent extra keys; onStartCommand reads all three from every non-null intent.
     */
    public static String KEY_DRIVERIDNO = "driverIDNo";
    public static String KEY_PLATENO = "plateNo";
    public static String KEY_SHIPMENTNO = "shipmentNo";

    /**
     * Background looper thread made in onCreate; the handler on it runs the periodic task and the
     * loop's start and stop steps.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * True from startPeriodicTask until stopPeriodicTask. Both run on the handler thread, except
     * the call from onDestroy.
     */
    private boolean periodicTaskRunning;
    // The latest intent's values; the periodic task reads them on each run.
    private volatile String shipmentNo;
    private volatile String plateNo;
    private volatile String driverIDNo;

    /**
     * Built on the first non-null intent and null until then; startPeriodicTask posts it and
     * stopPeriodicTask removes it.
     */
    private Runnable periodicTask;

    public LocationShandongService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent, no field or task is touched and the base class's start mode is returned.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // Every intent overwrites all three values, a stop included, and a missing extra becomes
        // null for the sends that follow.
        shipmentNo = intent.getStringExtra(KEY_SHIPMENTNO);
        plateNo = intent.getStringExtra(KEY_PLATENO);
        driverIDNo = intent.getStringExtra(KEY_DRIVERIDNO);
        // The task is built only once. It sends the shipment, plate and driver values of the
        // latest intent that got here.
        if (periodicTask == null) {
            periodicTask = () -> {
                // Lets a run that was already queued when the flag went false end without sending
                // or reposting.
                if (!periodicTaskRunning) {
                    return;
                }
                // The send result comes back through the listener. The repost below neither waits
                // for it nor depends on it.
                MYLocationUtil.send(shipmentNo, plateNo, driverIDNo, new OnResultListener() {
                    @Override
                    public void onFailure(String errorcode, String errormsg) {
                        Log.e(TAG, "viewStartUpload send onFailure:" + errorcode + "," + errormsg);
                        // Event code 1 marks start results, 3 marks periodic send results and 5
                        // marks stop results. A failure event carries the error code; a
                        // success event carries the result map as JSON.
                        EventBus.getDefault().post(new EventLocationShandongUpload(3, false, errorcode));
                    }

                    @Override
                    public void onSuccess(Map<String, String> map) {
                        Log.e(TAG, "viewStartUpload send onSuccess:" + mGson.toJson(map));
                        EventBus.getDefault().post(new EventLocationShandongUpload(3, true, mGson.toJson(map)));
                    }
                });
                //10分钟进行上传一次
                handler.postDelayed(periodicTask, 1000 * 60 * 10L);
            };
        }
        String action = intent.getAction();
        // Any other action does nothing beyond storing the extras.
        switch (action) {
            case "start_upload":
                // Called right away on the thread that delivers the intent, not on the handler
                // thread; it does not touch the periodic loop.
                MYLocationUtil.start(shipmentNo, plateNo, driverIDNo, new OnResultListener() {
                    @Override
                    public void onFailure(String errorcode, String errormsg) {
                        Log.e(TAG, "viewStartUpload start onFailure:" + errorcode + "," + errormsg);
                        EventBus.getDefault().post(new EventLocationShandongUpload(1, false, errorcode));
                    }

                    @Override
                    public void onSuccess(Map<String, String> map) {
                        Log.e(TAG, "viewStartUpload start onSuccess:" + mGson.toJson(map));
                        EventBus.getDefault().post(new EventLocationShandongUpload(1, true, mGson.toJson(map)));
                    }
                });
                break;
            // The loop is started and stopped on the handler thread that runs it, so a stop
            // cannot miss a run that is reposting itself.
            case "send_upload":
                // A repeated send while the loop is running is ignored by startPeriodicTask, so
                // two send intents still give one ten-minute chain.
                handler.post(this::startPeriodicTask);
                break;
            case "stop_upload":
                // Only queued here. MYLocationUtil.stop below is called at once on this thread,
                // before the queued stop has run.
                handler.post(this::stopPeriodicTask);
                MYLocationUtil.stop(shipmentNo, plateNo, driverIDNo, new OnResultListener() {
                    @Override
                    public void onFailure(String errorcode, String errormsg) {
                        Log.e(TAG, "viewStartUpload stop onFailure:" + errorcode + "," + errormsg);
                        EventBus.getDefault().post(new EventLocationShandongUpload(5, false, errorcode));
                    }

                    @Override
                    public void onSuccess(Map<String, String> map) {
                        Log.e(TAG, "viewStartUpload stop onSuccess:" + mGson.toJson(map));
                        EventBus.getDefault().post(new EventLocationShandongUpload(5, true, mGson.toJson(map)));
                    }
                });
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    private void startPeriodicTask() {
        // Without this guard, each extra send_upload would post another chain that reposts itself;
        // two intents would give two sends every ten minutes.
        if (periodicTaskRunning) {
            return;
        }
        periodicTaskRunning = true;
        handler.post(periodicTask);
    }

    private void stopPeriodicTask() {
        periodicTaskRunning = false;
        // Clearing the flag ends a run that was already taken from the queue; removeCallbacks
        // drops the delayed one still pending.
        handler.removeCallbacks(periodicTask);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is stopped before the thread is quit, and quitting discards any messages still
        // queued on its looper.
        stopPeriodicTask();
        handlerThread.quit();
    }

}
