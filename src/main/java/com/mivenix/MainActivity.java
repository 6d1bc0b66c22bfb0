/*
 * Hosts the Flutter UI and turns calls arriving on the channel named methodChannel into native
 * work: photo picking and compression, one-shot location fixes, driving route duration,
 * address-to-coordinate lookup, location upload services, trace gathering, one-key phone login,
 * permission prompts, app upgrade and QR scanning. channelMethodCall parses the JSON arguments,
 * presets a reply DTO with the request's nextMethod fields, stores it and the Result under the
 * method name, then dispatches on that name. The answer comes later from activity results,
 * permission results, SDK listeners or EventBus events, which look up the stored pair by method
 * name and send the DTO back as Gson JSON. Most callbacks remove the Result so it is answered
 * once, though the route and geocode listeners only read it. onCreate sets up the location
 * service, the power manager, the EventBus subscription and the geocoder, and onDestroy releases
 * them.
 */
package com.mivenix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.android.szzl.locationsdk.interfaces.OnResultListener;
import com.android.szzl.locationsdk.utils.MYLocationUtil;
import com.azhon.appupdate.listener.OnDownloadListenerAdapter;
import com.azhon.appupdate.manager.DownloadManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.feisuzhiyun.driver.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.utils.permission.PermissionUtil;
import com.mivenix.dto.ReqAutoLogin;
import com.mivenix.dto.ReqBaseDTO;
import com.mivenix.dto.ReqCamaraDTO;
import com.mivenix.dto.ReqHideAutoLogin;
import com.mivenix.dto.ReqLocationUploadDTO;
import com.mivenix.dto.ReqOmnirangeDTO;
import com.mivenix.dto.ReqPhotoDTO;
import com.mivenix.dto.ReqReverseGeoCoderDTO;
import com.mivenix.dto.ReqShandongLocationUploadDTO;
import com.mivenix.dto.ReqTrackDTO;
import com.mivenix.dto.ReqUpgradeDTO;
import com.mivenix.dto.ReqViewDirectionliteDTO;
import com.mivenix.dto.ReqWebViewDTO;
import com.mivenix.dto.ResBaseDTO;
import com.mivenix.dto.ResLocationDTO;
import com.mivenix.dto.ResViewDirectionliteDTO;
import com.mivenix.event.EventBrowser;
import com.mivenix.event.EventCamera;
import com.mivenix.event.EventLocationChange;
import com.mivenix.event.EventLocationReLoad;
import com.mivenix.event.EventLocationShandongUpload;
import com.mivenix.event.EventLocationUpload;
import com.mivenix.event.EventWebCallback;
import com.mivenix.receiver.TrackReceiver;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.pritenia.hcddriver.BuildConfig;
import com.tencent.mmkv.MMKV;
import com.utils.GPSUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 主activity.
 * Bridges Flutter calls on methodChannel to native features. Each call's Result and reply DTO
 * wait here by method name until an asynchronous callback answers them.
 */
public class MainActivity extends FlutterActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 扫描二维码请求码
     */
    private static final int ACTIVITY_RESULT_RQ_QRCODE = 1;

    /**
     * 选择相册图片
     */
    private static final int ACTIVITY_RESULT_RQ_PHOTO = 3;

    /**
     * 定位权限.
     */
    private static final int PERMISSION_CODE_LOCATION = 1;

    /**
     * 存储权限的请求码.
     */
    private static final int PERMISSION_CODE_STORAGE = 2;


    /**
     * 唯一deviceId的MMKV的key
     */
    private static final String MMKV_KEY_DEVICE_ID = "deviceId";
    /**
     * 请求结果
     */
    private Map<String, Result> mResults;

    /**
     * 请求结果
     */
    private Map<String, ResBaseDTO> mResDTO;

    /**
     * Kept only so onRestart can tell the Flutter lifecycle channel that the app resumed; it stays
     * null until configureFlutterEngine runs.
     */
    private FlutterEngine mFlutterEngine;

    /**
     * One Gson instance parses every per-method request DTO and serializes every reply; with
     * default settings, null fields are left out of the reply JSON.
     */
    private final Gson mGson = new GsonBuilder().create();

    /**
     * Set only inside a successful MYLocationUtil.auth callback; while non-null it is the Intent
     * that last started LocationShandongService, so commandLogout and onDestroy stop the service
     * through it and then clear it.
     */
    private Intent shandongSendServiceIntent;

    /**
     * 网上打开app
     */
    public static final String WEBOPENAPP = "webOpenApp";


    /**
     * Both pending-call maps are created here, before any channel call is handled, because every
     * dispatch branch and callback reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResults = new HashMap<>();
        mResDTO = new HashMap<>();

        // A LocationService exists from the start so EventLocationChange handling has one to call;
        // commandLogout and onDestroy destroy and null it, and viewUpload builds a new one when it
        // is null.
        mLocationService = new LocationService(this, "LocationService");
        mLocationService.onCreate();
        // powerManager must be set before registerPowerReceiver builds the wake lock.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 注册订阅者【必须】
        EventBus.getDefault().register(this);

        // 初始化GeoCoder模块，注册事件监听
        initGeoCoder();
    }

    /**
     * Coming back from another activity such as the camera, scanner or web view reports the
     * resumed state to the Flutter side, but only once an engine is attached.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mFlutterEngine != null) {
            mFlutterEngine.getLifecycleChannel().appIsResumed();
        }
    }


    /**
     * Each Dart call on methodChannel is routed to channelMethodCall; the engine reference is kept
     * for onRestart.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        mFlutterEngine = flutterEngine;
        new MethodChannel(flutterEngine.getDartExecutor(), "methodChannel").setMethodCallHandler(this::channelMethodCall);
    }

    /**
     * Arguments arrive as JSON text: the top level maps into ReqBaseDTO, and its request object
     * holds the method-specific fields that each branch parses into its own DTO or reads by key.
     */
    private void channelMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        Object arguments = call.arguments();
        Log.i(TAG, StrUtil.format("channelMethodCall method is {}, arguments is {},result is {}", call.method, arguments == null ? "null" : arguments.toString(), result != null ? "not null" : "null"));

        // With null arguments an empty ReqBaseDTO is used, so the preset nextMethod fields and the
        // request object take that DTO's defaults.
        ReqBaseDTO reqBaseDTO = null;
        if (arguments != null) {
            try {
                JSONObject argJsonObj = new JSONObject(arguments.toString());
                reqBaseDTO = mGson.fromJson(argJsonObj.toString(), ReqBaseDTO.class);
                // The request object is kept as an org.json JSONObject; branches either turn it
                // back into text for Gson or read single keys from it.
                reqBaseDTO.setRequest(argJsonObj.getJSONObject("request"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            reqBaseDTO = new ReqBaseDTO();
        }

        // 返回的DTO
        ResBaseDTO resultDto = new ResBaseDTO<>();
        // 提前设置好下一个跳转参数，只能提前存储好这些参数，不能提前存储result，result是有上下文的
        resultDto.setNextMethod(reqBaseDTO.getNextMethod());
        resultDto.setNextJsonParams(reqBaseDTO.getNextJsonParams());
        // Both maps are keyed only by method name, so a second call with the same name replaces
        // the Result of an earlier one that has not been answered yet.
        mResDTO.put(call.method, resultDto);
        mResults.put(call.method, result);

        if ("viewPhoto".equals(call.method)) {
            ReqPhotoDTO reqPhotoDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqPhotoDTO.class);

            int selectCount = reqPhotoDTO.getSelectCount();
            // Counts outside 1 to 9 fall back to 1: a request for 0 or 12 photos allows one pick,
            // while 5 stays 5.
            selectCount = selectCount >= 1 && selectCount <= 9 ? selectCount : 1;
            // The album opens for ACTIVITY_RESULT_RQ_PHOTO; onActivityResult collects the picked
            // paths and compressImage sends the reply.
            EasyPhotos.createAlbum(this, reqPhotoDTO.isShowCamera(), false, GlideEngine.getInstance())
                    .setFileProviderAuthority(getPackageName() + ".fileProvider")
                    .setCameraLocation(0)
                    .setCount(selectCount)
                    .setPuzzleMenu(false)
                    .start(ACTIVITY_RESULT_RQ_PHOTO);
        } else if ("viewLocation".equals(call.method)) {
            // With both location permissions held a one-shot fix starts and its listener answers
            // viewLocation; otherwise the permission dialog is shown and a grant in
            // onRequestPermissionsResult starts the fix.
            if (hasLocationPermission()) {
                try {
                    initLocationOption();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                requestLocationPermission();
            }
        } else if ("commandLocationPermission".equals(call.method)) {
            // Replies with result 2 when GPS is off and 0 when location permission is already
            // held; otherwise the request goes out under request code 12, whose callbacks reply 0,
            // 1 or -1.
            if (!GPSUtils.isGPSEnabled(this)) {
                result.success(mGson.toJson(mResDTO.get(call.method).setResult(2)));
            } else {
                if (hasLocationPermission()) {
                    result.success(mGson.toJson(mResDTO.get(call.method).setResult(0)));
                } else {
                    PermissionUtil.showTipsView(this, "定位权限说明", "定位权限用于计算到货距离、证件和单据图片水印、记录实际的装卸货位置");
                    com.mivenix.permission.PermissionUtil.checkAndRequestPermissionsInActivity(this, 12, locationPermission());
                }
            }
        } else if ("viewDeviceInfo".equals(call.method)) {
            // A fresh DTO is used here, so the request's nextMethod fields are not echoed in the
            // device id reply.
            ResBaseDTO resBaseDTO = new ResBaseDTO();
            resBaseDTO.setResult(getDeviceInfo());
            result.success(mGson.toJson(resBaseDTO));
        } else if ("autoLogin".equals(call.method)) {
            // Without a usable SIM the call fails at once with result code fail and the string
            // 600007; with one, onekeyLogin shows the login page and the token listener or the
            // switch-account view answers later.
            if (hasSimCard(getContext())) {
                mReqAutoLogin = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqAutoLogin.class);
                onekeyLogin();
            } else {
                ResBaseDTO resBaseDTO = new ResBaseDTO<>();
                resBaseDTO.setResultCode(ResBaseDTO.RESULT_FAIL);
                resBaseDTO.setResult("600007");
                result.success(mGson.toJson(resBaseDTO));
            }
        } else if ("hideAutoLogin".equals(call.method)) {
            // The login loading state is hidden before the code is checked, so it goes away for
            // every non-null code.
            ReqHideAutoLogin reqHideAutoLogin = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqHideAutoLogin.class);
            // The helper exists only once an autoLogin call has built it.
            if (mPhoneNumberAuthHelper != null) {
                mPhoneNumberAuthHelper.hideLoginLoading();
            }
            String rst = "请求失败";
            if (reqHideAutoLogin == null) {
                Toast.makeText(this, rst, Toast.LENGTH_SHORT).show();
                return;
            }
            // Code 10000 replies with an empty success DTO and closes the login page; any other
            // code only shows the request's message, or the default text when it is empty, and
            // this call's Result stays stored for the token listener or the switch-account view.
            if (StrUtil.equals(reqHideAutoLogin.getCode(), "10000")) {
                result.success(mGson.toJson(new ResBaseDTO<>()));
                if (mPhoneNumberAuthHelper != null) {
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            } else {
                String msg = reqHideAutoLogin.getMessage();
                rst = StrUtil.isEmpty(msg) ? rst : msg;
                Toast.makeText(this, rst, Toast.LENGTH_SHORT).show();
            }
        } else if ("viewReverseGeoCoder".equals(call.method)) {
            ReqReverseGeoCoderDTO reqReverseGeoCoderDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqReverseGeoCoderDTO.class);
            // The listener set in initGeoCoder answers this call with the coordinates found for
            // the given city and address.
            reverseGeoCode(reqReverseGeoCoderDTO.getCity(), reqReverseGeoCoderDTO.getAddress());
        } else if ("viewUpload".equals(call.method)) {
            String request = reqBaseDTO.getRequest().toString();
            // The mode field is read with fastjson before Gson parses the whole DTO: shandong goes
            // through MYLocationUtil auth and LocationShandongService, any other mode through
            // LocationService via initLocationOption.
            if (Objects.equals("shandong", JSON.parseObject(request).getString("mode"))) {
                ReqShandongLocationUploadDTO reqShandongLocationUploadDTO = mGson.fromJson(request, ReqShandongLocationUploadDTO.class);
                viewUploadShandong(reqShandongLocationUploadDTO);
            } else {
                ReqLocationUploadDTO reqLocationUploadDTO = mGson.fromJson(request, ReqLocationUploadDTO.class);
                viewUpload(reqLocationUploadDTO);
            }
        } else if ("viewDirectionlite".equals(call.method)) {
            ReqViewDirectionliteDTO reqViewDirectionliteDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqViewDirectionliteDTO.class);
            ReqViewDirectionliteDTO.LatLng from = reqViewDirectionliteDTO.getFrom();
            ReqViewDirectionliteDTO.LatLng to = reqViewDirectionliteDTO.getTo();
            // The from and to points are passed as raw doubles; the driving listener answers with
            // the first route's duration.
            viewDirectionlite(from.getLat(), from.getLng(), to.getLat(), to.getLng());
        } else if ("routeWithoutResultMapView".equals(call.method)) {
            ReqOmnirangeDTO reqOmnirangeDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqOmnirangeDTO.class);
            routeMapView(reqOmnirangeDTO);
        } else if ("routeResultWebView".equals(call.method)) {
            // useBrowser defaults to false when absent; true opens the URL in an external app
            // through ACTION_VIEW, otherwise ActWebView shows it, and EventWebCallback or
            // EventBrowser answers the call later.
            JSONObject request = reqBaseDTO.getRequest();
            try {
                // getString throws when title or url is missing, so nothing is opened and the
                // exception is only printed.
                String title = request.getString("title");
                String url = request.getString("url");
                boolean useBrowser = false;
                if (request.has("useBrowser")) {
                    useBrowser = request.getBoolean("useBrowser");
                }
                if (useBrowser) {
                    openWebPage(url);
                } else {
                    routeWebView(title, url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("routeWithoutResultWebView".equals(call.method)) {
            JSONObject request = reqBaseDTO.getRequest();
            try {
                String title = request.getString("title");
                // In this branch the content key, not url, carries what ActWebView shows.
                String url = request.getString("content");
                routeWebView(title, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("viewTrack".equals(call.method)) {
            // Start and stop replies come from the trace listener callbacks set up in viewTrack.
            ReqTrackDTO reqTrackDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqTrackDTO.class);
            viewTrack(reqTrackDTO);
        } else if ("commandInitSdk".equals(call.method)) {
            //初始化sdk
            initSdk();
        } else if ("commandLogout".equals(call.method)) {
            //退出登录
            // 停止服务
            if (shandongSendServiceIntent != null) {
                stopService(shandongSendServiceIntent); // 停止服务
                shandongSendServiceIntent = null;
            }
            // Destroying and nulling the LocationService here means the next viewUpload builds a
            // new one before uploading.
            if (mLocationService != null) {
                mLocationService.onDestroy(); // 停止服务
                mLocationService = null;
            }
        } else if ("commandGetValue".equals(call.method)) {
            //这里前端要清空数据
            String key = "";
            try {
                // A missing key leaves key empty, so the branch returns without sending a reply.
                key = reqBaseDTO.getRequest().getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(key)) return;
            // The value is read once and then removed from the default MMKV, so a second
            // commandGetValue for the same key returns an empty string.
            String value = MMKV.defaultMMKV().getString(key, "");
            result.success(mGson.toJson(mResDTO.get(call.method).setResult(value)));
            MMKV.defaultMMKV().remove(key);
        } else if ("viewCamera".equals(call.method)) {
            //拍照
            ReqCamaraDTO reqCamaraDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqCamaraDTO.class);
            // ActCamera reports back through an EventCamera of type 0, whose handler answers this
            // call.
            viewImage(reqCamaraDTO);
        } else if ("viewPermissionStorage".equals(call.method)) {
            requestStoragePermission();
        } else if ("commandUpgrade".equals(call.method)) {
            // An empty upgrade request only shows a toast; otherwise checkoutUpgrade compares
            // versions and may start a forced download.
            if (reqBaseDTO.getRequest() == null || TextUtils.isEmpty(reqBaseDTO.getRequest().toString())) {
                Toast.makeText(this, "服务器没更新数据...", Toast.LENGTH_SHORT).show();
                return;
            }
            ReqUpgradeDTO reqUpgradeDTO = mGson.fromJson(reqBaseDTO.getRequest().toString(), ReqUpgradeDTO.class);
            checkoutUpgrade(reqUpgradeDTO);
        } else if ("scanCode".equals(call.method)) {
            //请求扫码
            viewQRCode();
        } else {
            // Unknown method names are only logged.
            Log.e(TAG, StrUtil.format("channelMethodCall不支持的协议:{}", call.method));
        }
    }


    /**
     * Created on the first viewDirectionlite call with a single listener that reuses across
     * searches; onDestroy destroys it and clears the field.
     */
    private RoutePlanSearch mSearch;

    /**
     * Starts an asynchronous driving search; only the driving callback of the listener does
     * anything, and the other route types are left empty.
     */
    private void viewDirectionlite(double fromLat, double fromLng, double toLat, double toLng) {
        // 初始化搜索模块，注册事件监听
        // 注册事件监听
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();

                    // The Result is read with get, not remove, so it stays stored after the reply
                    // is sent.
                    Result result = mResults.get("viewDirectionlite");
                    if (result == null) {
                        return;
                    }

                    // When no route lines come back, a fresh DTO with result code fail and a text
                    // message is sent, so the preset nextMethod fields are not included.
                    if (CollUtil.isEmpty(routeLines)) {
                        result.success(mGson.toJson(new ResBaseDTO<>().setResultCode(ResBaseDTO.RESULT_FAIL).setResult("没有路线")));
                        return;
                    }
                    // Only the first route line is used, and only its duration goes into the
                    // reply.
                    DrivingRouteLine drivingRouteLine = routeLines.get(0);
                    ResBaseDTO<ResViewDirectionliteDTO> resBaseDTO = mResDTO.get("viewDirectionlite");
                    resBaseDTO = resBaseDTO.setResult(new ResViewDirectionliteDTO(drivingRouteLine.getDuration()));
                    result.success(mGson.toJson(resBaseDTO));
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                }
            });

        }
        // 坐标截断到小数点后6位
        double startLat = Double.parseDouble(new BigDecimal(fromLat).setScale(6, RoundingMode.DOWN).toString());
        double startLng = Double.parseDouble(new BigDecimal(fromLng).setScale(6, RoundingMode.DOWN).toString());
        double endLat = Double.parseDouble(new BigDecimal(toLat).setScale(6, RoundingMode.DOWN).toString());
        double endLng = Double.parseDouble(new BigDecimal(toLng).setScale(6, RoundingMode.DOWN).toString());
        // 设置起终点信息
        PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLng));

        // The search runs asynchronously; the listener registered above gets the result.
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }


    /**
     * The camera screen answers through EventCamera, not through an activity result.
     */
    private void viewImage(ReqCamaraDTO reqCamaraDTO) {
        // 打开拍照功能
        startActivity(ActCamera.buildIntent(MainActivity.this, reqCamaraDTO.getCameraType()));
    }

    /**
     * 请求二维码.
     */
    private void viewQRCode() {
        // The scanner's result comes back in onActivityResult under ACTIVITY_RESULT_RQ_QRCODE.
        startActivityForResult(new Intent(MainActivity.this, ActScanQRCode.class), ACTIVITY_RESULT_RQ_QRCODE);
    }

    /**
     * 请求轨迹
     *
     * @param reqTrackDTO
     */
    private void viewTrack(ReqTrackDTO reqTrackDTO) {
        if (null == reqTrackDTO) {
            return;
        }

        // The trace client, trace object and listener wrapper are held by LogisticsApplication;
        // setResult replaces the wrapper's callback so each of the four outcomes removes and
        // answers the pending viewTrack Result.
        LogisticsApplication app = (LogisticsApplication) getApplication();
        OnTraceWrapperListener onTraceWrapperListener = app.getOnTraceListener();
        onTraceWrapperListener.setResult(new OnTraceWrapperListener.OnTraceResult() {
            @Override
            public void onStartGatherSuccess(String desc) {
                Result result = mResults.remove("viewTrack");
                if (result != null) {
                    ResBaseDTO<String> resBaseDTO = new ResBaseDTO<>();
                    resBaseDTO.setResult(desc);
                    result.success(mGson.toJson(resBaseDTO));
                }
                //注册轨迹唤醒广播接收者
                registerPowerReceiver();
            }

            @Override
            public void onStartGatherFail(String desc) {
                Result result = mResults.remove("viewTrack");
                if (result != null) {
                    ResBaseDTO<String> resBaseDTO = new ResBaseDTO<>();
                    resBaseDTO.setResultCode(ResBaseDTO.RESULT_FAIL);
                    resBaseDTO.setResult(desc);
                    result.success(mGson.toJson(resBaseDTO));
                }
            }

            @Override
            public void onStopTraceSuccess(String desc) {
                Result result = mResults.remove("viewTrack");
                if (result != null) {
                    ResBaseDTO<String> resBaseDTO = new ResBaseDTO<>();
                    resBaseDTO.setResult(desc);
                    result.success(mGson.toJson(resBaseDTO));
                }
                //注销轨迹唤醒广播接收者
                unregisterPowerReceiver();
            }

            @Override
            public void onStopTraceFail(String desc) {
                Result result = mResults.remove("viewTrack");
                if (result != null) {
                    ResBaseDTO<String> resBaseDTO = new ResBaseDTO<>();
                    resBaseDTO.setResultCode(ResBaseDTO.RESULT_FAIL);
                    resBaseDTO.setResult(desc);
                    result.success(mGson.toJson(resBaseDTO));
                }
            }
        });
        // 开始采集
        switch (reqTrackDTO.getType()) {
            case "start":
                app.getTrace().setEntityName(reqTrackDTO.getEntityName());
                app.getClient().startTrace(app.getTrace(), onTraceWrapperListener); // 开始 轨迹追踪
                break;
            case "stop":
                app.getClient().stopTrace(app.getTrace(), onTraceWrapperListener); // 停止 轨迹追踪
                break;
        }
    }


    /**
     * 开始或停止上传.
     *
     * @param reqUploadDTO
     */
    private void viewUpload(ReqLocationUploadDTO reqUploadDTO) {
        // commandLogout destroys the service; an upload after it gets a new one.
        if (mLocationService == null) {
            mLocationService = new LocationService(this, "LocationService");
            mLocationService.onCreate();
        }
        try {
            // The flag is true unless the type is viewSendUpload; the whole DTO is serialized as
            // extra, which rides on EventLocationChange with the fix so that handler can forward
            // it, with coordinates, to LocationService.onCommand.
            initLocationOption(!StrUtil.equals(reqUploadDTO.getType(), "viewSendUpload"), mGson.toJson(reqUploadDTO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 山东上传
     *
     * @param reqShandongLocationUploadDTO
     */
    private void viewUploadShandong(ReqShandongLocationUploadDTO reqShandongLocationUploadDTO) {
        // The three waybill values are attached to every action, and the Intent action string
        // tells the service which step to run: send_upload, start_upload or stop_upload.
        String action = reqShandongLocationUploadDTO.getType();
        ReqShandongLocationUploadDTO.WaybillInfo waybillInfo = reqShandongLocationUploadDTO.getWaybillInfo();
        String shipmentNo = waybillInfo.getShipmentNo();//运单号
        String plateNo = waybillInfo.getPlateNo();//车牌号
        String driverIDNo = waybillInfo.getDriverIDNo();//身份证号
        // The auth result may arrive after this call returns. The action runs from onSuccess,
        // once the intent is set; a failed auth answers the call with resultCode -1 and
        // "code,message".
        MYLocationUtil.auth(this, Objects.equals("debug", reqShandongLocationUploadDTO.getAuthInfo().getEnvironment()), reqShandongLocationUploadDTO.getAuthInfo().getChannelCode(), new OnResultListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A new Intent replaces the field on each successful auth, so stopping goes
                // through the latest one; a type outside the three cases still sets the field but
                // starts nothing.
                shandongSendServiceIntent = new Intent(MainActivity.this, LocationShandongService.class);
                switch (action) {
                    case "viewSendUpload": {
                        // 启动定位服务
                        if (shandongSendServiceIntent != null) {
                            shandongSendServiceIntent.setAction("send_upload");
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_SHIPMENTNO, shipmentNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_PLATENO, plateNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_DRIVERIDNO, driverIDNo);

                            startService(shandongSendServiceIntent); // 启动或重新传递意图给服务
                        }
                    }
                    break;

                    case "viewStartUpload": {
                        // 启动定位服务
                        if (shandongSendServiceIntent != null) {
                            shandongSendServiceIntent.setAction("start_upload");
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_SHIPMENTNO, shipmentNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_PLATENO, plateNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_DRIVERIDNO, driverIDNo);

                            startService(shandongSendServiceIntent); // 启动或重新传递意图给服务
                        }
                    }
                    break;
                    case "viewStopUpload": {
                        // 停止定位服务
                        if (shandongSendServiceIntent != null) {
                            shandongSendServiceIntent.setAction("stop_upload");
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_SHIPMENTNO, shipmentNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_PLATENO, plateNo);
                            shandongSendServiceIntent.putExtra(LocationShandongService.KEY_DRIVERIDNO, driverIDNo);

                            startService(shandongSendServiceIntent); // 启动或重新传递意图给服务
                        }
                    }
                    break;
                }
            }

            // Successful uploads are answered later by the EventLocationShandongUpload handler;
            // only an auth failure is answered here.
            @Override
            public void onFailure(String errorcode, String errormsg) {
                Result result = mResults.remove("viewUpload");
                if (result != null) {
                    result.success(mGson.toJson(mResDTO.get("viewUpload").setResultCode(ResBaseDTO.RESULT_FAIL).setResult(errorcode + "," + errormsg)));
                }
            }
        });
    }

    /**
     * Each native resource is released and its field nulled, so the null checks make a repeated
     * teardown harmless.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shandongSendServiceIntent != null) {
            stopService(shandongSendServiceIntent); // 停止服务
            shandongSendServiceIntent = null;
        }

        if (mLocationService != null) {
            mLocationService.onDestroy();
            mLocationService = null;
        }


        if (mCoder != null) {
            mCoder.destroy();
            mCoder = null;
        }

        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }

        // The track receiver and its wake lock do not outlive this activity.
        unregisterPowerReceiver();
        // The lock is released only while held, since releasing a PowerManager.WakeLock that is
        // not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // 注销订阅者【必须】
        EventBus.getDefault().unregister(this);
    }


    /**
     * Another component can ask for a fresh fix this way; without extra, the fix only answers a
     * pending viewLocation, and the EventLocationChange it posts is ignored because its extra is
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLocationReLoad eventLocationReLoad) {
        if (eventLocationReLoad == null) {
            return;
        }
        initLocationOption();
    }

    /**
     * The reply is the negation of isTouch: an event whose isTouch is true answers false, and one
     * whose isTouch is false answers true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventWebCallback eventWebCallback) throws Exception {
        if (eventWebCallback == null) {
            return;
        }
        Result result = mResults.remove("routeResultWebView");
        if (result != null) {
            ResBaseDTO<Boolean> resBaseDTO = new ResBaseDTO<>();
            resBaseDTO.setResult(!eventWebCallback.isTouch());
            result.success(mGson.toJson(resBaseDTO));
        }
    }

    /**
     * The result is the text success, or code and message joined by a comma, e.g. code 500 with
     * message timeout gives 500,timeout; the preset result code is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLocationUpload eventLocationUpload) {
        if (eventLocationUpload == null) {
            return;
        }

        Result result = mResults.remove("viewUpload");
        if (result == null) {
            return;
        }
        ResBaseDTO resBaseDTO = mResDTO.get("viewUpload");
        result.success(mGson.toJson(resBaseDTO.setResult(eventLocationUpload.isSuccess() ? "success" : eventLocationUpload.getCode() + "," + eventLocationUpload.getMessage())));
    }

    /**
     * The message must be a JSON object with a code field, or the JSONException is rethrown as a
     * RuntimeException; the reply is RESULT_OK only when the event reports success and code equals
     * success, and carries the whole message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLocationShandongUpload eventLocationShandongUpload) {
        if (eventLocationShandongUpload == null) {
            return;
        }

        Result result = mResults.remove("viewUpload");
        if (result == null) {
            return;
        }
        ResBaseDTO resBaseDTO = mResDTO.get("viewUpload");
        String message = eventLocationShandongUpload.getMessage();
        String code = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        resBaseDTO.setResultCode(eventLocationShandongUpload.isSuccess() && Objects.equals(code, "success") ? ResBaseDTO.RESULT_OK : ResBaseDTO.RESULT_FAIL);
        resBaseDTO.setResult(message);
        result.success(mGson.toJson(resBaseDTO));
    }

    /**
     * Each one-shot fix posts this event; an empty extra marks a plain location request and is
     * ignored, while a non-empty one is the upload DTO JSON from viewUpload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLocationChange eventLocationChange) {
        if (eventLocationChange == null) {
            return;
        }

        String extra = eventLocationChange.getExtra();
        if (TextUtils.isEmpty(extra)) {
            return;
        }

        try {
            ReqLocationUploadDTO reqLocationUploadDTO = mGson.fromJson(extra, ReqLocationUploadDTO.class);
            // A DTO without a type is dropped; otherwise the truncated coordinates of this fix are
            // stamped on it before LocationService.onCommand runs.
            if (StringUtils.isNotEmpty(reqLocationUploadDTO.getType())) {
                reqLocationUploadDTO.setCurrentLatitude(eventLocationChange.getLatitude());
                reqLocationUploadDTO.setCurrentLongitude(eventLocationChange.getLongitude());
                mLocationService.onCommand(reqLocationUploadDTO);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type 0 carries a photo result to answer viewCamera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCamera eventCamera) {
        if (eventCamera == null) {
            return;
        }

        // 只处理拍照结果
        if (eventCamera.getType() != 0) {
            return;
        }

        Result result = mResults.remove("viewCamera");
        if (result == null) {
            return;
        }
        ResBaseDTO resBaseDTO = mResDTO.get("viewCamera");
        result.success(mGson.toJson(resBaseDTO.setResult(eventCamera.getData())));
        // 清空
        EventBus.getDefault().post(new EventCamera(1, null));
    }

    /**
     * Whichever of EventWebCallback and EventBrowser arrives first removes the routeResultWebView
     * Result, so the later one finds null and returns; this one replies with the preset DTO
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBrowser eventBrowser) {
        if (eventBrowser == null) {
            return;
        }

        Result result = mResults.remove("routeResultWebView");
        if (result == null) {
            return;
        }
        ResBaseDTO resBaseDTO = mResDTO.get("routeResultWebView");
        result.success(mGson.toJson(resBaseDTO));
    }

    private void routeWebView(String title, String content) {
        startActivity(ActWebView.buildIntent(this, new ReqWebViewDTO(title, content)));
    }

    /**
     * The URL is handed to whatever app handles ACTION_VIEW for it, outside this activity.
     */
    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * 唯一id.
     *
     * @return 返回唯一id.
     */
    private String getDeviceInfo() {
        String deviceId = MMKV.defaultMMKV().decodeString(MMKV_KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            MMKV.defaultMMKV().encode(MMKV_KEY_DEVICE_ID, deviceId);
        }
        Log.e(TAG, StrUtil.format("deviceId={}", deviceId));

        return deviceId;
    }

    /**
     * Only delegates to LogisticsApplication; no reply is sent to the channel.
     */
    public void initSdk() {
        LogisticsApplication logisticsApplication = (LogisticsApplication) getApplication();
        logisticsApplication.initSdk();
    }


    /**
     * Set by the autoLogin branch just before onekeyLogin, which reads the registration agreement
     * URL from it for the privacy link.
     */
    private ReqAutoLogin mReqAutoLogin;

    private void routeMapView(ReqOmnirangeDTO reqOmnirangeDTO) {
        startActivity(ActOmnirange.buildIntent(this, reqOmnirangeDTO));
    }

    /**
     * 定位
     */
    private LocationService mLocationService;
    /**
     * Built once around the wake lock and reused across every register and unregister cycle.
     */
    private TrackReceiver trackReceiver = null;
    /**
     * Set in onCreate; registerPowerReceiver needs it to create the wake lock.
     */
    private PowerManager powerManager = null;
    /**
     * True only between a registration on Android 8.0 or later and the next unregister; it stops a
     * second registration and an unregister of a receiver that is not registered.
     */
    private boolean isRegisterReceiver;

    /**
     * 初始化回调
     */
    public void initLocationOption() {
        try {
            initLocationOption(true, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Each call builds a new LocationClient and listener, so overlapping requests each get their
     * own single fix; the flag only appears in the log.
     */
    public void initLocationOption(boolean isCallback, String extra) throws Exception {
        Log.i(TAG, StrUtil.format("initLocationOption needCallback={},eventExtra={} ", isCallback, extra));
        // 声明LocationClient类
        LocationClient mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(location -> {
            // One fix is all a request needs: the client stops and lets go of this listener.
            mLocationClient.stop();
            Log.i(TAG, StrUtil.format("LocationListener location={} ", location.toString()));
            // Coordinates are cut to six decimals from their decimal string form, e.g. 39.9087654
            // becomes 39.908765.
            String latitude = new BigDecimal(Double.toString(location.getLatitude())).setScale(6, RoundingMode.DOWN).toString();
            String longitude = new BigDecimal(Double.toString(location.getLongitude())).setScale(6, RoundingMode.DOWN).toString();

            // 更新坐标
            EventBus.getDefault().post(new EventLocationChange(extra, latitude, longitude));

            // 获取含周边POI信息的地址
            String city = location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
            // 定位组件只有一处,不需要区分
            Result result = mResults.remove("viewLocation");
            if (result != null) {
                // Removing the Result means only the first fix after a viewLocation call answers
                // it.
                result.success(mGson.toJson(mResDTO.get("viewLocation").setResult(new ResLocationDTO(longitude, latitude, location.getAdCode(), city))));
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  //可选，设置定位模式，默认高精度  LocationMode.Hight_Accuracy：高精度  LocationMode. Battery_Saving：低功耗  LocationMode. Device_Sensors：仅使用设备
        option.setCoorType("bd09ll");  //可选，设置返回经纬度坐标类型，默认gcj02  gcj02：国测局坐标  bd09ll：百度经纬度坐标  bd09：百度墨卡托坐标  海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setOnceLocation(true);    //可选，设置是否单次定位。默认是false
        option.setIsNeedAddress(true);   //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);   //可选，设置是否需要地址描述
        option.setNeedDeviceDirect(false);  //可选，设置是否需要设备方向结果
        option.setLocationNotify(true);  //可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationPoiList(true);  //可选，默认false，设置是否需要POI结果
        option.SetIgnoreCacheException(false);  //可选，默认false，设置是否收集CrashCache信息
        option.setOpenGps(true);  //可选，默认false，设置是否开启Gps定位
        mLocationClient.setLocOption(option);

        // start returns at once; the single fix arrives later in the listener registered above.
        mLocationClient.start();
    }

    /**
     * 判断是否有权限
     *
     * @return 是否有权限
     */
    private boolean hasLocationPermission() {
        for (String p : locationPermission()) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取定位权限
     *
     * @return 返回定位权限
     */
    private String[] locationPermission() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    private void requestLocationPermission() {
        // Only permissions not yet granted are requested; when both are already granted nothing is
        // requested and no callback follows.
        final List<String> requestPermissionList = new ArrayList<>(2);
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!requestPermissionList.isEmpty()) {
            String[] permissions = requestPermissionList.toArray(new String[requestPermissionList.size()]);
            boolean denied = false;
            for (int i = 0; i < permissions.length; i++) {
                // The non-short-circuit or runs deniedLog for every missing permission even after
                // one returns true.
                denied = denied | PermissionUtil.deniedLog(this, permissions[i]);
            }
            // The tips view is shown only when deniedLog returned false for each missing
            // permission; onRequestPermissionsResult hides it again.
            if (!denied) {
                PermissionUtil.showTipsView(this, "定位权限说明", "定位权限用于计算到货距离、证件和单据图片水印、记录实际的装卸货位置");
            }
            requestPermissions(permissions, PERMISSION_CODE_LOCATION);
        }
    }

    private void requestStoragePermission() {
        // Same pattern as the location request under PERMISSION_CODE_STORAGE; its callbacks answer
        // viewPermissionStorage with 0, 1 or -1.
        final List<String> requestPermissionList = new ArrayList<>(2);
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!requestPermissionList.isEmpty()) {
            String[] permissions = requestPermissionList.toArray(new String[requestPermissionList.size()]);
            boolean denied = false;
            for (int i = 0; i < permissions.length; i++) {
                denied = denied | PermissionUtil.deniedLog(this, permissions[i]);
            }
            if (!denied) {
                PermissionUtil.showTipsView(this, "访问存储设备权限说明", "访问存储设备中的文件，选择文件用于作为合同的附件说明");
            }
            requestPermissions(permissions, PERMISSION_CODE_STORAGE);
        }
    }


    /**
     * 检查更新.
     *
     * @param reqUpgradeDTO 更新请求参数.
     */
    private void checkoutUpgrade(ReqUpgradeDTO reqUpgradeDTO) {
        String url = reqUpgradeDTO.getUrl();
        String description = reqUpgradeDTO.getDescription();
        String versionName = reqUpgradeDTO.getVersionName();
        int versionCode = reqUpgradeDTO.getVersionCode();
        String apkSize = reqUpgradeDTO.getSize();
        // If any of url, description, version name or size is empty the method returns silently.
        if (!StrUtil.isAllNotEmpty(url, description, versionName, apkSize)) {
            return;
        }

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        boolean needTips = reqUpgradeDTO.isNeedTips();
        // Only the version names are compared, as exact strings: installed 2.1.0 with requested
        // 2.1.0 stops here, toasting only when needTips, while 2.1.1 or 2.0.9 goes on to a forced
        // download.
        if (StrUtil.equals(versionName, info.versionName)) {
            if (needTips) {
                Toast.makeText(this, "当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        new DownloadManager.Builder(this)
                .apkUrl(url)//下载地址
                .apkName(info.applicationInfo.name + ".apk")//保存的apk文件名
                .showNewerToast(false)//是否提示当前版本为最新版本
                .smallIcon(R.mipmap.ic_launcher)
                .apkVersionCode(versionCode)//升级版本号
                .apkVersionName(versionName)//升级版本名称
                .forcedUpgrade(true)//是否强制更新
                .apkDescription(description) //弹框内容
                .apkSize(apkSize)  //文件大小
                .enableLog(true)//是否开启调试,方便排错
                .jumpInstallPage(true)//安装完自动打开app
                .showNotification(true)//是否显示下载进度的通知
                .showBgdToast(false)//下载对话框
                .onDownloadListener(new OnDownloadListenerAdapter() {

                    @Override
                    public void downloading(int max, int progress) {
                        super.downloading(max, progress);
                    }
                })
                .build()
                .download();
    }

    /**
     * 一键登录
     */
    private void onekeyLogin() {
        // sdkInit builds the helper and token listener before any UI config is applied, since
        // every later call here goes through mPhoneNumberAuthHelper.
        sdkInit("");
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        AuthUIConfig.Builder uiBuilder = new AuthUIConfig.Builder();
        uiBuilder.setNavHidden(true)//将sdk提供的导航栏隐藏,使用自己的导航栏使用
                .setLogoImgDrawable(getDrawable(R.mipmap.logo))
                //设置登录按钮文字/更改界面背景色
                .setLogBtnText("本机号码一键登录")
                .setLogBtnBackgroundDrawable(getDrawable(R.drawable.button))
                .setPageBackgroundDrawable(getDrawable(R.drawable.bg_qiye))
                .setUncheckedImgDrawable(getDrawable(R.drawable.checkbox_normal))
                .setCheckedImgDrawable(getDrawable(R.drawable.checkbox_checked))
                .setAppPrivacyOne("《注册协议》", mReqAutoLogin.getRegisterAgreementUrl());

        uiBuilder.setLogoWidth(180);//图标的宽度
        uiBuilder.setLogoHeight(44);//图标的高度
        uiBuilder.setPrivacyTextSizeDp(13);
        uiBuilder.setSloganHidden(true);//隐藏默认提示语
        uiBuilder.setNumFieldOffsetY(160);//设置手机号的y轴偏移量
        uiBuilder.setNumberSizeDp(21);//手机号字体大小
        uiBuilder.setLogBtnOffsetY(220);//登录按钮的位置
        uiBuilder.setNumberColor(0xFF333333);
        uiBuilder.setPrivacyOffsetY(360);
        uiBuilder.setProtocolGravity(Gravity.LEFT);
        uiBuilder.setSwitchAccHidden(true);//隐藏进入其它页面按钮
        uiBuilder.setLogBtnTextColor(Color.WHITE);//设置登录按钮文字颜色
        uiBuilder.setLogBtnTextSizeDp(17);//设置登录按钮文字大小
        uiBuilder.setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#999999"));//设置一般文字颜色和，隐私条款文字颜色
        uiBuilder.setVendorPrivacyPrefix("《");//协议文字符号
        uiBuilder.setVendorPrivacySuffix("》");//协议文字符号
        uiBuilder.setStatusBarColor(0xffbfbfbf);

        mPhoneNumberAuthHelper.setAuthUIConfig(uiBuilder.create());

        // 自定义授权页控件，增加版本号信息
        AbstractPnsViewDelegate abstractPnsViewDelegate = new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                // Tapping the custom switch-account view answers autoLogin, or hideAutoLogin when
                // no autoLogin is pending, with result code fail, then closes the login page.
                View switchAccountView = view.findViewById(R.id.tv_other_login);

                switchAccountView.setOnClickListener((v) -> {
                    // 切换账号
                    String method = "autoLogin";
                    Result result = mResults.remove(method);
                    if (result == null) {
                        method = "hideAutoLogin";
                        result = mResults.remove(method);
                    }
                    if (result == null) {
                        return;
                    }
                    // 返回错误
                    result.success(mGson.toJson(mResDTO.get(method).setResultCode(ResBaseDTO.RESULT_FAIL)));
                    //清除页面
                    mPhoneNumberAuthHelper.quitLoginPage();
                });

                // 新增文本控件内容设置（不建议随意改变控件属性，以免影响授权页效果）
                TextView versionView = view.findViewById(R.id.tv_version);
                // The custom layout shows this build's version name on the login page.
                versionView.setText(BuildConfig.VERSION_NAME);
            }
        };


        // Clearing earlier XML configs first means repeated autoLogin calls register the custom
        // layout once rather than stacking it.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();

        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_onkey_version, abstractPnsViewDelegate)
                .build();
        // 自定义控件
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);


        // Any login page left from an earlier call is closed before the new token request.
        mPhoneNumberAuthHelper.quitLoginPage();

        // The timeout is 5000 milliseconds; the outcome arrives in the TokenResultListener set in
        // sdkInit.
        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }


    /**
     * 一键登录初始化
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Each call installs a new TokenResultListener and keeps it in mTokenResultListener; the SDK
     * info is set only on the first call, guarded by isInit.
     */
    public void sdkInit(String sdkSecret) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    // Only code 600000 sends the token, to autoLogin or else to a pending
                    // hideAutoLogin; other codes in this callback send nothing.
                    if ("600000".equals(ret.getCode())) {
                        String method = "autoLogin";
                        Result result = mResults.remove(method);
                        if (result == null) {
                            method = "hideAutoLogin";
                            result = mResults.remove(method);
                        }
                        if (result == null) {
                            return;
                        }
                        // 返回token
                        result.success(mGson.toJson(mResDTO.get(method).setResult(ret.getToken())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // A failure hides the loading state and shows the SDK message as a toast; the
                // pending Result stays stored.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet ret = TokenRet.fromJson(s);
                    Toast.makeText(getActivity(), ret.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);


        if (isInit) {
            isInit = false;
            mPhoneNumberAuthHelper.setAuthSDKInfo(sdkSecret);
        }
    }


    /**
     * Only ABSENT and UNKNOWN count as no SIM, so states such as PIN_REQUIRED or READY count as
     * present.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        Log.d("try", result ? "有SIM卡" : "无SIM卡");
        return result;
    }

    /**
     * Starts true and is cleared by the first sdkInit call, so setAuthSDKInfo runs once per
     * activity instance.
     */
    private boolean isInit = true;
    private TokenResultListener mTokenResultListener;


    /**
     * 注册轨迹唤醒广播接收者
     */
    private void registerPowerReceiver() {
        // Returning early when already registered keeps the same receiver from being registered
        // twice.
        if (isRegisterReceiver) {
            return;
        }
        // The partial wake lock is created once and handed to TrackReceiver, and onDestroy
        // releases it if still held.
        if (wakeLock == null) {// 获取wake lock
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "track upload");
        }

        if (trackReceiver == null) {
            trackReceiver = new TrackReceiver(wakeLock);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");

        //8.0+系统设置静态广播无效，在此改为动态注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(trackReceiver, filter, Context.RECEIVER_EXPORTED);
            isRegisterReceiver = true;
        }
    }

    /**
     * 注销轨迹唤醒广播接收者
     */
    private void unregisterPowerReceiver() {
        // Unregistering only when the flag is set avoids calling unregisterReceiver on a receiver
        // that was never registered, which throws.
        if (!isRegisterReceiver) {
            return;
        }
        if (null != trackReceiver) {
            unregisterReceiver(trackReceiver);
        }
        isRegisterReceiver = false;
    }

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tips view shown before the request is hidden for every request code.
        PermissionUtil.hideTipsView(this);
        switch (requestCode) {
            // A location grant starts a one-shot fix that answers viewLocation; the other outcomes
            // send no reply.
            case PERMISSION_CODE_LOCATION: {
                PermissionUtil.onPermissionResult(this, permissions, grantResults, new PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        try {
                            initLocationOption();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onShouldShow() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
            break;
            // Storage replies are 0 when granted, 1 when the system would show its rationale, and
            // -1 on denial.
            case PERMISSION_CODE_STORAGE: {
                PermissionUtil.onPermissionResult(this, permissions, grantResults, new PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        Result result = mResults.remove("viewPermissionStorage");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("viewPermissionStorage");
                        result.success(mGson.toJson(resBaseDTO.setResult(0)));

                    }

                    @Override
                    public void onShouldShow() {
                        Result result = mResults.remove("viewPermissionStorage");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("viewPermissionStorage");
                        result.success(mGson.toJson(resBaseDTO.setResult(1)));
                    }

                    @Override
                    public void onFailed() {
                        Result result = mResults.remove("viewPermissionStorage");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("viewPermissionStorage");
                        result.success(mGson.toJson(resBaseDTO.setResult(-1)));
                    }
                });
            }
            break;
            // Code 12 comes from commandLocationPermission and uses the app's own PermissionUtil;
            // it replies 0, 1 or -1 in the same way as storage.
            case 12: {
                com.mivenix.permission.PermissionUtil.onPermissionResult(this, permissions, grantResults, new com.mivenix.permission.PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onSuccess() {
                        Result result = mResults.remove("commandLocationPermission");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("commandLocationPermission");
                        result.success(mGson.toJson(resBaseDTO.setResult(0)));

                    }

                    @Override
                    public void onShouldShow() {
                        //把当前信息返回给客户端
                        Result result = mResults.remove("commandLocationPermission");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("commandLocationPermission");
                        result.success(mGson.toJson(resBaseDTO.setResult(1)));
                    }

                    @Override
                    public void onFailed() {
                        Result result = mResults.remove("commandLocationPermission");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("commandLocationPermission");
                        result.success(mGson.toJson(resBaseDTO.setResult(-1)));
                    }
                });
            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled scan or album, returns here without
        // a reply.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_RESULT_RQ_QRCODE: {
                Result result = mResults.remove("scanCode");
                if (result == null) {
                    return;
                }
                ResBaseDTO resBaseDTO = mResDTO.get("scanCode");
                // The scanned text is read from the data_qrcode extra and sent as the result.
                result.success(mGson.toJson(resBaseDTO.setResult(data.getStringExtra("data_qrcode"))));
            }
            break;
            case ACTIVITY_RESULT_RQ_PHOTO:
                //相册选择返回的图片对象
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (CollUtil.isEmpty(resultPhotos)) {
                    return;
                }
                // Every selected photo is compressed and returned, in the order picked.
                List<String> paths = resultPhotos.stream().map(photo -> photo.getPath()).collect(Collectors.toList());
                compressImage(paths);
                break;
            default:
                break;
        }
    }

    /**
     * Compressed files are written to the app's external Pictures directory; the reply carries
     * their absolute paths.
     */
    private void compressImage(List<String> paths) {
        List<String> compressed = new ArrayList<>();
        Luban.with(this)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files, matched case-insensitively as in A.GIF, are
                        // kept out of compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The reply waits until every photo is compressed, and lists their paths.
                        compressed.add(file.getAbsolutePath());
                        // Luban calls onSuccess once per image, so the reply waits for the last
                        // one: with 3 picks the first two only add their paths, and the third
                        // sends all 3.
                        if (compressed.size() < paths.size()) {
                            return;
                        }
                        Result result = mResults.remove("viewPhoto");
                        if (result == null) {
                            return;
                        }
                        ResBaseDTO resBaseDTO = mResDTO.get("viewPhoto").setResult(compressed);
                        result.success(mGson.toJson(resBaseDTO));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A photo that cannot be compressed answers the call with resultCode -1.
                        Result result = mResults.remove("viewPhoto");
                        if (result != null) {
                            // The Result is removed here, so later onSuccess calls for the same
                            // batch find nothing to answer.
                            result.success(mGson.toJson(mResDTO.get("viewPhoto").setResultCode(ResBaseDTO.RESULT_FAIL).setResult(e.getMessage())));
                        }
                    }
                }).launch();
    }


    // 初始化GeoCoder模块，注册事件监听
    private void initGeoCoder() {
        // Returns at once when the coder exists, so onCreate and each reverseGeoCode share one
        // coder and listener.
        if (mCoder != null) {
            return;
        }
        // 初始化GeoCoder模块，注册事件监听
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // An empty result replies with result code fail through get, so the Result stays
                // stored.
                if (result == null || result.getLocation() == null) {
                    ResBaseDTO resBaseDTO = mResDTO.get("viewReverseGeoCoder").setResultCode(ResBaseDTO.RESULT_FAIL);
                    mResults.get("viewReverseGeoCoder").success(mGson.toJson(resBaseDTO));
                    return;
                }

                // Success replies with longitude and latitude as untruncated decimal strings and
                // an empty adcode and address; an error code with a location present sends no
                // reply.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;
                    // 更新坐标
                    ResBaseDTO resBaseDTO = mResDTO.get("viewReverseGeoCoder").setResult(new ResLocationDTO(Objects.toString(longitude), Objects.toString(latitude), "", ""));
                    mResults.get("viewReverseGeoCoder").success(mGson.toJson(resBaseDTO));
                }
            }

            // Only forward geocoding is used, so the reverse callback is left empty.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });

    }

    /**
     * Created in initGeoCoder and destroyed and nulled in onDestroy.
     */
    private GeoCoder mCoder;

    private void reverseGeoCode(String city, String address) {
        // Calling initGeoCoder first makes sure mCoder is set before geocode runs; it does nothing
        // when the coder already exists.
        initGeoCoder();
        mCoder.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
    }


}
