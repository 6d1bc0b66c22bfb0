/*
 * Runs location uploads for a shipping note on a private background HandlerThread, turning each
 * ReqLocationUploadDTO into a LocationOpenApi call to authenticate, start, send, stop or restart
 * tracking. onCreate must run before onCommand, because it creates the thread and handler that
 * onCommand posts to; onDestroy quits that looper. Each view* method first checks an auth
 * timestamp kept in MMKV; when the timestamp is a minute old or more, it authenticates and then
 * calls itself again. Successful starts and sends queue a delayed UPLOAD_SEND_INTERVAL message
 * carrying the same DTO, so sends repeat at the interval the library returns. Outcomes are posted
 * as EventLocationUpload events on the default EventBus, and some failure codes are routed back
 * into start or restart by handleCode.
 */
package com.mivenix;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.mivenix.dto.ReqLocationUploadDTO;
import com.mivenix.event.EventLocationUpload;
import com.pritenia.hcddriver.BuildConfig;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A plain object owned by a MainActivity, not an Android Service; its lifecycle methods only run
 * when the activity calls them.
 */
public class LocationService {
    private static final String TAG = "LocationService";
    //认证的过期时间，超过这个时间，再次访问的时候，就先认证
    private static String MMKV_KEY_AUTH_TIME = "mmkv_key_auth_time";
    /**
     * Prefix for per-note keys: the shipping note number is appended, and the stored value is the
     * time of the first successful start for that note.
     */
    private static String MMKV_KEY_START_TIME = "mmkv_key_start_time";
    /**
     * Passed as the context to every LocationOpenApi call.
     */
    private MainActivity mActivity;

    private String mName;
    /**
     * Assigned once in onCreate and read from onCommand and from library callbacks, so volatile
     * makes the assignment visible to those readers.
     */
    private volatile ServiceHandler mServiceHandler;
    private volatile Looper mServiceLooper;
    private Gson mGson;

    /**
     * The message "what" for a timed resend. onCommand messages keep the default what of 0, so
     * only delayed resends match it. removeMessages uses it to cancel pending resends.
     */
    public static int UPLOAD_SEND_INTERVAL = 1;//间隔上传的命令

    public LocationService(MainActivity activity, String name) {
        mActivity = activity;
        mName = name;
        mGson = new Gson();
    }

    /**
     * The auth time is cleared before the thread starts, so the first request after creation
     * always authenticates. getLooper blocks until the new thread has prepared its looper, which
     * lets the handler be built at once.
     */
    public void onCreate() {
        cleanAuth();//清除认证时间，之后的第一次请求会重新认证
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * mServiceHandler is null until onCreate has run, so calling this earlier throws. The DTO is
     * processed later on the handler thread, in the order the messages were posted.
     */
    public void onCommand(ReqLocationUploadDTO dto) {
        Message msg = mServiceHandler.obtainMessage();
        msg.obj = dto;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Quitting drops all queued messages, including scheduled resends. Messages sent after this
     * are not delivered.
     */
    public void onDestroy() {
        mServiceLooper.quit();
    }


    /**
     * Runs every command and every timed resend one at a time on the HandlerThread's looper.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ReqLocationUploadDTO dto = (ReqLocationUploadDTO) msg.obj;
            Log.e(TAG, "handleMessage=" + dto.toString());
            // A timed resend always goes to viewSendUpload, whatever the DTO's type says, so a DTO
            // first sent as viewStartUpload keeps sending on later ticks.
            if (UPLOAD_SEND_INTERVAL == msg.what) {
                viewSendUpload(dto, null);
            } else {
                // An unmatched type string is ignored. A null type throws a NullPointerException
                // from the String switch. viewRestartUpload is never chosen here; only handleCode
                // reaches it.
                switch (dto.getType()) {
                    case "viewStartUpload":
                        viewStartUpload(dto, null);
                        break;
                    case "viewSendUpload":
                        viewSendUpload(dto, null);
                        break;
                    case "viewStopUpload":
                        viewStopUpload(dto, null);
                        break;
                }
            }
        }
    }

    /**
     * Builds the library's ShippingNoteInfo. Driver name and vehicle number come from UploadInfo;
     * route fields come from the nested ShippingInfo. A null or empty coordinate string becomes
     * 0.0 (e.g. "" -> 0.0, "31.5" -> 31.5). A non-numeric string throws a NumberFormatException.
     */
    private ShippingNoteInfo convert(ReqLocationUploadDTO dto) {
        ReqLocationUploadDTO.UploadInfo info = dto.getUploadInfo();
        ReqLocationUploadDTO.ShippingInfo shippingNoteInfo = info.getShippingNoteInfos();
        ShippingNoteInfo shippingInfo = new ShippingNoteInfo();
        shippingInfo.setDriverName(info.getDriverNameView());
        shippingInfo.setEndCountrySubdivisionCode(shippingNoteInfo.getEndCountrySubdivisionCode());
        String endLatitudeStr = shippingNoteInfo.getEndLatitude();
        double endLatitude = TextUtils.isEmpty(endLatitudeStr) ? 0d : Double.parseDouble(endLatitudeStr);
        shippingInfo.setEndLatitude(endLatitude);
        shippingInfo.setEndLocationText(shippingNoteInfo.getEndLocationText());
        String endLongitudeStr = shippingNoteInfo.getEndLongitude();
        double endLongitude = TextUtils.isEmpty(endLongitudeStr) ? 0d : Double.parseDouble(endLongitudeStr);
        shippingInfo.setEndLongitude(endLongitude);
        shippingInfo.setSerialNumber(shippingNoteInfo.getSerialNumber());
        shippingInfo.setShippingNoteNumber(shippingNoteInfo.getShippingNoteNumber());
        shippingInfo.setStartCountrySubdivisionCode(shippingNoteInfo.getStartCountrySubdivisionCode());
        String startLatitudeStr = shippingNoteInfo.getStartLatitude();
        double startLatitude = TextUtils.isEmpty(startLatitudeStr) ? 0d : Double.parseDouble(startLatitudeStr);
        shippingInfo.setStartLatitude(startLatitude);
        shippingInfo.setStartLocationText(shippingNoteInfo.getStartLocationText());
        String startLongitudeStr = shippingNoteInfo.getStartLongitude();
        double startLongitude = TextUtils.isEmpty(startLongitudeStr) ? 0d : Double.parseDouble(startLongitudeStr);
        shippingInfo.setStartLongitude(startLongitude);
        shippingInfo.setVehicleNumber(info.getVehicleNumberView());
        return shippingInfo;
    }

    /**
     * 开始上传：需要先认证，再开始运单，最后按间隔发送定位
     */
    private void viewStartUpload(ReqLocationUploadDTO dto, OnResultListener listener) {
        ReqLocationUploadDTO.UploadInfo info = dto.getUploadInfo();
        ReqLocationUploadDTO.ShippingInfo shippingNoteInfo = info.getShippingNoteInfos();
        String shippingNoteNumber = shippingNoteInfo.getShippingNoteNumber();
        // A note already recorded by updateStarted skips requestStart and goes straight to
        // sending, so a repeated start command for the same note does not call start again.
        if (authExpired()) {
            //需要先做一下认证，然后再进行请求
            ReqLocationUploadDTO.AuthInfo auth = dto.getAuthInfo();
            // The callback is an OnSimpleResultListener, so an auth failure ends the chain here;
            // requestAuth has already posted the failure event.
            requestAuth(auth.getAppSecurity(), auth.getEnterpriseSenderCode(), auth.getEnvironment(), new OnSimpleResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> results) {
                    if (started(shippingNoteNumber)) {
                        viewSendUpload(dto, listener);
                    } else {
                        // The start request is built only after auth succeeded. Its success
                        // callback then performs the first send at once, and intervalSend inside
                        // requestStart schedules the following ones.
                        requestStart(dto, info.getVehicleNumberView(), info.getDriverNameView(), shippingNoteInfo.getRemark(), new ShippingNoteInfo[]{convert(dto)}, new OnSimpleResultListener() {
                            @Override
                            public void onSuccess(List<ShippingNoteInfo> results) {
                                viewSendUpload(dto, listener);
                            }
                        });
                    }
                }
            });
        } else {
            if (started(shippingNoteNumber)) {
                viewSendUpload(dto, listener);
            } else {
                requestStart(dto, info.getVehicleNumberView(), info.getDriverNameView(), shippingNoteInfo.getRemark(), new ShippingNoteInfo[]{convert(dto)}, new OnSimpleResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> results) {
                        viewSendUpload(dto, listener);
                    }
                });
            }
        }
    }

    /**
     * 发送消息上传，是在轨迹发送的过程中
     */
    private void viewSendUpload(ReqLocationUploadDTO dto, OnResultListener listener) {
        // After a successful auth this method calls itself; requestAuth has refreshed the
        // timestamp by then, so the second pass takes the else branch.
        if (authExpired()) {
            //需要先做一下认证，然后再进行请求
            ReqLocationUploadDTO.AuthInfo auth = dto.getAuthInfo();
            requestAuth(auth.getAppSecurity(), auth.getEnterpriseSenderCode(), auth.getEnvironment(), new OnSimpleResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> results) {
                    viewSendUpload(dto, listener);
                }
            });
        } else {
            ReqLocationUploadDTO.UploadInfo info = dto.getUploadInfo();
            ReqLocationUploadDTO.ShippingInfo shippingNoteInfo = info.getShippingNoteInfos();
            ShippingNoteInfo[] infos = new ShippingNoteInfo[]{convert(dto)};
            // Passes a null listener, so requestSend reports its outcome only through EventBus
            // events and its own rescheduling.
            requestSend(dto, info.getVehicleNumberView(), info.getDriverNameView(), shippingNoteInfo.getRemark(), infos, null);
        }
    }

    /**
     * 结束上传
     */
    private void viewStopUpload(ReqLocationUploadDTO dto, OnResultListener listener) {
        // Same auth-then-retry pattern as viewSendUpload. Pending resends are cancelled only when
        // the stop call succeeds.
        if (authExpired()) {
            //需要先做一下认证，然后再进行请求
            ReqLocationUploadDTO.AuthInfo auth = dto.getAuthInfo();
            requestAuth(auth.getAppSecurity(), auth.getEnterpriseSenderCode(), auth.getEnvironment(), new OnSimpleResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> results) {
                    viewStopUpload(dto, listener);
                }
            });
        } else {
            ReqLocationUploadDTO.UploadInfo info = dto.getUploadInfo();
            ReqLocationUploadDTO.ShippingInfo shippingNoteInfo = info.getShippingNoteInfos();
            requestStop(dto, info.getVehicleNumberView(), info.getDriverNameView(), shippingNoteInfo.getRemark(), new ShippingNoteInfo[]{convert(dto)}, null);
        }
    }

    /**
     * 修复上传
     */
    private void viewRestartUpload(ReqLocationUploadDTO dto, OnResultListener listener) {
        // Reached only through handleCode. The listener is a caller's listenerWrapper, which
        // continues the interrupted start, send or stop after the restart succeeds.
        if (authExpired()) {
            //需要先做一下认证，然后再进行请求
            ReqLocationUploadDTO.AuthInfo auth = dto.getAuthInfo();
            requestAuth(auth.getAppSecurity(), auth.getEnterpriseSenderCode(), auth.getEnvironment(), new OnSimpleResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> results) {
                    viewRestartUpload(dto, listener);
                }
            });
        } else {
            ReqLocationUploadDTO.UploadInfo info = dto.getUploadInfo();
            ReqLocationUploadDTO.ShippingInfo shippingNoteInfo = info.getShippingNoteInfos();
            //这是最新的开始的位置
            shippingNoteInfo.setStartLongitude(dto.getCurrentLongitude());
            // Start coordinates are overwritten with the current position before convert reads
            // them, so the restart is reported from where the vehicle is now.
            shippingNoteInfo.setStartLatitude(dto.getCurrentLatitude());
            requestRestart(dto, info.getVehicleNumberView(), info.getDriverNameView(), shippingNoteInfo.getRemark(), new ShippingNoteInfo[]{convert(dto)}, listener);
        }
    }

    /**
     * The app's APPLICATION_ID is sent as the application identifier. A failure is forwarded to
     * the listener and posted as a failed EventLocationUpload.
     */
    private void requestAuth(String appSecurity, String enterpriseSenderCode, String environment, OnResultListener listener) {
        Log.e(TAG, "requestAuth begin");
        LocationOpenApi.auth(mActivity, BuildConfig.APPLICATION_ID, appSecurity, enterpriseSenderCode, environment, new OnResultListener() {
            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "requestAuth onFailure " + code + "," + msg);
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
                EventBus.getDefault().post(new EventLocationUpload(false,code,msg));
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> results) {
                Log.e(TAG, "requestAuth onSuccess");
                //更新一下时间戳
                updateAuthExpired();
                // The timestamp is written before the listener runs. The view* callers re-enter
                // themselves from this callback and would otherwise find auth still expired and
                // authenticate again.
                if (listener != null) {
                    listener.onSuccess(results);
                }
                EventBus.getDefault().post(new EventLocationUpload(0));
            }
        });
    }

    /**
     * 正式的开始上传数据
     */
    private void requestStart(ReqLocationUploadDTO dto, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        // Removing pending resends first stops a timer left by an earlier start from running
        // alongside the one this start will schedule.
        Log.e(TAG, "requestStart begin :" + dto.toString());
        //清空之前的队列
        mServiceHandler.removeMessages(UPLOAD_SEND_INTERVAL);
        LocationOpenApi.start(mActivity, vehicleNumber, driverName, remark, shippingNoteInfos, new OnResultListener() {

            @Override
            public void onFailure(String code, String msg) {
                //交给业务去判断
                Log.e(TAG, "requestStart onFailure " + code + "," + msg);
                // Used only if handleCode starts a recovery. When the recovery succeeds, it
                // reports success, posts status 1 and schedules the send interval, as the normal
                // success path does.
                OnResultListener listenerWrapper = new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> results) {
                        if (listener != null) {
                            listener.onSuccess(results);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(1));
                        Log.e(TAG, "listenerWrapper " + (results == null || results.isEmpty()));
                        //开启发送间隔
                        intervalSend(results);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(false,code,msg));
                    }
                };
                // A true return means a recovery was started, so the failure is not reported here;
                // listenerWrapper reports the outcome later. Unhandled codes are reported as
                // failures at once.
                if (handleCode(dto, code, msg, listenerWrapper)) {
                    //交给业务去处理移除的问题
                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                    EventBus.getDefault().post(new EventLocationUpload(false,code,msg));
                }
            }

            // Uses the first result's interval as a delay in milliseconds; for example, an
            // interval of 30000 queues the next send 30 seconds later. A null or empty result list
            // schedules nothing, so no repeat sending begins.
            private void intervalSend(List<ShippingNoteInfo> results) {
                if (results == null || results.isEmpty()) {
                    return;
                }
                ShippingNoteInfo info = results.get(0);
                Message msg = mServiceHandler.obtainMessage(UPLOAD_SEND_INTERVAL, dto);
                mServiceHandler.sendMessageDelayed(msg, info.getInterval());
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> results) {
                Log.e(TAG, "requestStart onSuccess");
                // The note is marked as started only on this direct success path. Later start
                // commands for this note therefore skip requestStart.
                updateStarted(dto.getUploadInfo().getShippingNoteInfos().getShippingNoteNumber());
                intervalSend(results);
                if (listener != null) {
                    listener.onSuccess(results);
                }
                EventBus.getDefault().post(new EventLocationUpload(1));
            }
        });
    }

    /**
     * 发送，需要按照间隔来发送
     */
    private void requestSend(ReqLocationUploadDTO dto, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        Log.e(TAG, "requestSend begin :" + dto.toString());
        // The failure callback also carries a list of failed entries, which this code does not
        // use.
        LocationOpenApi.send(mActivity, vehicleNumber, driverName, remark, shippingNoteInfos, new OnSendResultListener() {
            @Override
            public void onFailure(String code, String msg, List<ShippingNoteInfo> failures) {
                Log.e(TAG, "requestSend onFailure " + code + "," + msg);
                // After a successful recovery the same arrays are sent again at once instead of
                // waiting for the next interval.
                OnResultListener listenerWrapper = new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> results) {
                        if (listener != null) {
                            listener.onSuccess(results);
                        }
                        //接着发送
                        requestSend(dto, vehicleNumber, driverName, remark, shippingNoteInfos, listener);
                        EventBus.getDefault().post(new EventLocationUpload(3,dto.getUploadInfo().getShippingNoteInfos().getShippingNoteNumber()));
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(3,code,msg));
                    }
                };
                // As in requestStart, a handled code defers reporting to listenerWrapper, and an
                // unhandled code is reported as a failure right away.
                if (handleCode(dto, code, msg, listenerWrapper)) {
                    //交给业务去处理移除的问题
                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                    EventBus.getDefault().post(new EventLocationUpload(3,code,msg));
                }
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> results) {
                Log.e(TAG, "requestSend onSuccess");
                // A null or empty result list schedules nothing and posts no event, so the
                // repeating send chain stops at this point.
                if (results != null && !results.isEmpty()) {
                    ShippingNoteInfo info = results.get(0);
                    Log.e(TAG, "requestSend onSuccess json=" + mGson.toJson(info));
                    //如果间隔变了，那么就需要按照新的间隔来做
                    mServiceHandler.removeMessages(UPLOAD_SEND_INTERVAL);
                    // Removing before re-queuing keeps at most one pending resend. Without it,
                    // each send could leave another delayed message, and the resends would
                    // multiply.
                    Message msg = mServiceHandler.obtainMessage(UPLOAD_SEND_INTERVAL, dto);
                    mServiceHandler.sendMessageDelayed(msg, info.getInterval());
                    if (listener != null) {
                        listener.onSuccess(results);
                    }
                    EventBus.getDefault().post(new EventLocationUpload(3,dto.getUploadInfo().getShippingNoteInfos().getShippingNoteNumber()));
                }
            }
        });
    }

    /**
     * 结束定位，成功后清空间隔发送的队列
     */
    private void requestStop(ReqLocationUploadDTO dto, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        Log.e(TAG, "requestStop begin :" + dto.toString());
        // Only a successful stop cancels the pending resends. After a failed stop that is not
        // recovered, the timed sends keep running.
        LocationOpenApi.stop(mActivity, vehicleNumber, driverName, remark, shippingNoteInfos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> results) {
                Log.e(TAG, "requestStop onSuccess");
                //需要做一下把队列中数据清空
                mServiceHandler.removeMessages(UPLOAD_SEND_INTERVAL);
                if (listener != null) {
                    listener.onSuccess(results);
                }
                EventBus.getDefault().post(new EventLocationUpload(5));
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "requestStop onFailure " + code + "," + msg);
                // If handleCode's recovery succeeds, the stop is issued again with the same
                // arguments.
                OnResultListener listenerWrapper = new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> results) {
                        if (listener != null) {
                            listener.onSuccess(results);
                        }
                        //重新进行停止
                        requestStop(dto, vehicleNumber, driverName, remark, shippingNoteInfos, listener);
                        EventBus.getDefault().post(new EventLocationUpload(5));
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(5,code,msg));
                    }
                };
                if (handleCode(dto, code, msg, listenerWrapper)) {
                    //交给业务去处理移除的问题
                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                    EventBus.getDefault().post(new EventLocationUpload(5,code,msg));
                }
            }
        });
    }

    /**
     * 修复上传
     */
    private void requestRestart(ReqLocationUploadDTO dto, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        // Success posts no event here; the caller's listener, usually a listenerWrapper from
        // handleCode, carries the flow on. For example, a send that failed and was restarted
        // resumes sending from requestSend's wrapper.
        LocationOpenApi.restart(mActivity, vehicleNumber, driverName, remark, shippingNoteInfos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> results) {
                Log.e(TAG, "requestRestart onSuccess");
                if (listener != null) {
                    listener.onSuccess(results);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "requestRestart onFailure " + code + "," + msg);
                OnResultListener listenerWrapper = new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> results) {
                        if (listener != null) {
                            listener.onSuccess(results);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(2));
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                        EventBus.getDefault().post(new EventLocationUpload(2,code,msg));
                    }
                };
                // Because this wrapper can itself be passed to viewRestartUpload, a restart that
                // keeps failing with the same handled code keeps issuing new restart requests.
                if (handleCode(dto, code, msg, listenerWrapper)) {
                    //交给业务去处理移除的问题
                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                    EventBus.getDefault().post(new EventLocationUpload(2,code,msg));
                }
            }
        });
    }

    /**
     * 根据错误码决定是否重新开始或修复上传
     *
     * @param dto      数据
     * @param code     错误码
     * @param msg      错误信息
     * @param listener 处理完的回调
     * @return 是否已处理该错误码
     */
    private boolean handleCode(ReqLocationUploadDTO dto, String code, String msg, OnResultListener listener) {
        // Two codes are handled: one re-runs viewRestartUpload and one re-runs viewStartUpload,
        // each with the caller's wrapper. Every other code returns false so the caller reports the
        // failure. A null code throws from the String switch.
        Log.e(TAG, "handleCode code=" + code + ",msg=" + msg);
        switch (code) {
            case "888884":
                viewRestartUpload(dto, listener);
                return true;
            case "100044":
                viewStartUpload(dto, listener);
                return true;
            default:
                return false;
        }
    }

    /**
     * After the key is removed, decodeLong returns its default of 0, so authExpired reports true
     * on the next check.
     */
    private void cleanAuth() {
        MMKV.defaultMMKV().removeValueForKey(MMKV_KEY_AUTH_TIME);
    }

    /**
     * 判断是否需要认证
     */
    private boolean authExpired() {
        // A missing key reads as 0, so the delta becomes the whole epoch time and counts as
        // expired. Auth lasts 60000 ms: a request 59999 ms after auth reuses it, and one at 60000
        // ms authenticates again.
        long authTime = MMKV.defaultMMKV().decodeLong(MMKV_KEY_AUTH_TIME, 0);
        Log.e(TAG, "authExpired delta time = " + (Calendar.getInstance().getTimeInMillis() - authTime));
        return Calendar.getInstance().getTimeInMillis() - authTime >= 60 * 1000;
    }

    private void updateAuthExpired() {
        Log.e(TAG, "updateAuthExpired");
        // Stores the current time in milliseconds, which authExpired compares against.
        MMKV.defaultMMKV().encode(MMKV_KEY_AUTH_TIME, Calendar.getInstance().getTimeInMillis());
    }

    private boolean started(String shippingNoteNumber) {
        // The key is the prefix plus the note number, e.g. the prefix followed by "N1" for note
        // "N1". A null note number becomes the text "null" in the key.
        long startTime = MMKV.defaultMMKV().decodeLong(MMKV_KEY_START_TIME + shippingNoteNumber, 0);
        return startTime > 0;//大于0代表开始过
    }

    private void updateStarted(String shippingNoteNumber) {
        // Records the start time; because it is a real clock value it is always greater than 0,
        // which is what started tests.
        MMKV.defaultMMKV().encode(MMKV_KEY_START_TIME + shippingNoteNumber, Calendar.getInstance().getTimeInMillis());
    }


    /**
     * A no-op adapter that lets callers override only onSuccess. Failures given to it are dropped,
     * after requestAuth or requestStart has already logged them and posted the event.
     */
    private class OnSimpleResultListener implements OnResultListener {

        @Override
        public void onFailure(String code, String msg) {
        }

        @Override
        public void onSuccess(List<ShippingNoteInfo> results) {
        }
    }
}
