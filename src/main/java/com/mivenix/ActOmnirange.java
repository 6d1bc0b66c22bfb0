/*
 * Shows the route between a shipment's send and receive points. The coordinates from the
 * ReqOmnirangeDTO extra are truncated to six decimals and loaded into a web map page, and the
 * straight-line total distance is shown. Once location permission is held, the activity registers
 * with EventBus and posts EventLocationReLoad. Each EventLocationChange then updates the distance
 * from the current position to both points and binds the two navigate buttons. Navigation opens
 * the first installed of two map apps; for the second, coordinates are first converted through
 * BD2GCJ.
 */
package com.mivenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.huantansheng.easyphotos.utils.permission.PermissionUtil;
import com.pritenia.hcddriver.databinding.ActOmnirangeBinding;
import com.jakewharton.rxbinding4.view.RxView;
import com.mivenix.dto.ReqOmnirangeDTO;
import com.mivenix.event.EventLocationChange;
import com.mivenix.event.EventLocationReLoad;
import com.utils.PackegeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class ActOmnirange extends AppCompatActivity {
    private static final String TAG = ActOmnirange.class.getSimpleName();

    private static final String EXTRA_KEY_REQUEST_DATA = "extra_key_request_data";
    private static final int PERMISSION_CODE_MAP = 0x01;

    private static final String PACKAGE_BAIDUMAP = "com.baidu.BaiduMap";
    private static final String PACKAGE_GAODEMAP = "com.autonavi.minimap";

    public static Intent buildIntent(Context context, ReqOmnirangeDTO dto) {
        Intent intent = new Intent(context, ActOmnirange.class);
        intent.putExtra(EXTRA_KEY_REQUEST_DATA, dto);
        return intent;
    }

    private ActOmnirangeBinding binding;
    private ReqOmnirangeDTO mData;// 数据源
    private int mDistance;// 总距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActOmnirangeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Null when the extra is missing, in which case initView returns early.
        mData = getIntent().getParcelableExtra(EXTRA_KEY_REQUEST_DATA);
        // 初始化地图
        checkMapPermission();
        initView();
    }

    /**
     * 校验地图权限
     *
     * @return
     */
    private boolean checkMapPermission() {
        // Holds only the location permissions not yet granted, so an empty array means both are
        // held.
        String[] permission = locationPermission();
        if (permission.length == 0) {
            onLocationPermissionGranted();
            return true;
        } else {
            // If the helper reports the permissions held, setup runs at once; otherwise it runs
            // from onRequestPermissionsResult.
            if (PermissionUtil.checkAndRequestPermissionsInActivity(this, PERMISSION_CODE_MAP, permission)) {
                onLocationPermissionGranted();
            }
            return false;
        }
    }

    private void onLocationPermissionGranted() {
        initMapView();
        // EventBus rejects a second register of the same subscriber, and onStart registers too, so
        // both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This activity receives the resulting location updates as EventLocationChange through
        // onMessageEvent.
        EventBus.getDefault().post(new EventLocationReLoad());
    }

    private String[] locationPermission() {
        List<String> list = new ArrayList<>(5);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return list.isEmpty() ? new String[0] : list.toArray(new String[list.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE_MAP) {
            // Setup runs only if at least one result came back and none was denied. Results of
            // [granted, denied] count 1 and do nothing, and an empty array, as for an interrupted
            // request, also does nothing.
            if (grantResults.length > 0 && Arrays.stream(grantResults).filter(value -> value != PackageManager.PERMISSION_GRANTED).count() == 0) {
                initMapView();
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                EventBus.getDefault().post(new EventLocationReLoad());
            }
        }
    }


    /**
     * 初始化地图
     */
    private void initMapView() {
        ReqOmnirangeDTO.Coordinate send = mData.getSendCoordinate();
        // Builds a BigDecimal from the coordinate string and truncates it, without rounding, to
        // six places: 31.1234567 becomes 31.123456, and 31.5 becomes 31.500000.
        String slat = new BigDecimal(send.getLatitude()).setScale(6, RoundingMode.DOWN).toString();// 起点纬度
        String slon = new BigDecimal(send.getLongitude()).setScale(6, RoundingMode.DOWN).toString();// 起点经度
        ReqOmnirangeDTO.Coordinate receive = mData.getReceiveCoordinate();
        String elat = new BigDecimal(receive.getLatitude()).setScale(6, RoundingMode.DOWN).toString();// 终点纬度
        String elon = new BigDecimal(receive.getLongitude()).setScale(6, RoundingMode.DOWN).toString();// 终点经度
        // The four truncated values go to the page as the query parameters slat, slon, elat and
        // elon.
        String url = "https://admin.route-viewer.example/showMap/map.html?slon=" + slon + "&slat=" + slat + "&elat=" + elat + "&elon=" + elon;
        WebSettings settings = binding.webview.getSettings();
        // JavaScript and DOM storage are enabled before loadUrl so the page can use them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        binding.webview.loadUrl(url);
        // Straight-line metres between the points, cut to an int. This parses the full-precision
        // strings, not the six-place ones.
        mDistance = (int) DistanceUtil.getDistance(new LatLng(Double.parseDouble(send.getLatitude()), Double.parseDouble(send.getLongitude())),
                new LatLng(Double.parseDouble(receive.getLatitude()), Double.parseDouble(receive.getLongitude())));
        binding.tvTotalDistance.setText("总距离" + distanceLabel(mDistance));
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each return to the foreground asks for a fresh position.
        EventBus.getDefault().post(new EventLocationReLoad());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered while hidden, so location events stop updating the labels.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLocationChange eventLocationChange) {
        if (eventLocationChange == null) {
            return;
        }
        LatLng sender = new LatLng(Double.parseDouble(mData.getSendCoordinate().getLatitude()), Double.parseDouble(mData.getSendCoordinate().getLongitude()));// 发货地点
        LatLng receiver = new LatLng(Double.parseDouble(mData.getReceiveCoordinate().getLatitude()), Double.parseDouble(mData.getReceiveCoordinate().getLongitude()));// 收货地点
        // Event coordinates arrive as strings and are parsed like the DTO ones; a non-numeric
        // string makes parseDouble throw NumberFormatException.
        LatLng driver = new LatLng(Double.parseDouble(eventLocationChange.getLatitude()), Double.parseDouble(eventLocationChange.getLongitude()));// 当前地点

        // Both distances are measured from the current position in whole metres and formatted
        // through distanceLabel.
        int sendDistance = (int) DistanceUtil.getDistance(sender, driver);
        binding.tvSendDistance.setText("距你" + distanceLabel(sendDistance));

        int receiveDistance = (int) DistanceUtil.getDistance(receiver, driver);
        binding.tvReceiveDistance.setText("距你" + distanceLabel(receiveDistance));

        // 跳转到地图导航
        RxView.clicks(binding.tvSendNavigator).subscribe(s -> dispatchToMap(sender));

        RxView.clicks(binding.tvReceiveNavigator).subscribe(s -> dispatchToMap(receiver));
    }

    /**
     * 初始化界面
     */
    @SuppressLint("CheckResult")
    private void initView() {
        if (null == mData) {
            return;
        }
        // RxView.clicks emits each tap on the back button, and the subscription finishes the
        // activity.
        RxView.clicks(binding.ivBack).subscribe(s -> finish());
        binding.tvSendAddressName.setText(mData.getSendSimpleAddress());
        binding.tvSendAddressDetail.setText(mData.getSendAddress());
        binding.tvReceiveAddressName.setText(mData.getReceiveSimpleAddress());
        binding.tvReceiveAddressDetail.setText(mData.getReceiveAddress());
    }

    /**
     * 跳转百度地图
     *
     * @param destination
     */
    private void goToBaiduMap(LatLng destination) {
        Intent intent = new Intent();
        Uri.Builder builder = Uri.parse("baidumap://map/navi").buildUpon();
        // latitudeE6 and longitudeE6 hold degrees times one million, so dividing restores degrees:
        // 31123456 becomes 31.123456. The point is tagged BD09 and sent without conversion.
        builder.appendQueryParameter("location", destination.latitudeE6 / 1000000D + "," + destination.longitudeE6 / 1000000D);
        builder.appendQueryParameter("coord_type", "BD09");
        builder.appendQueryParameter("src", "andr.examplecorp.shipper");
        Uri uri = builder.build();
        Log.e(TAG, "uri = " + uri.toString());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 跳转高德地图
     *
     * @param destination
     */
    private void goToGaodeMap(LatLng destination) {
        // The destination passes through BD2GCJ before being sent as lat and lon, unlike the other
        // map path.
        LatLng t = BD2GCJ(new LatLng(destination.latitude, destination.longitude));
        Uri.Builder b = Uri.parse("androidamap://navi").buildUpon();
        b.appendQueryParameter("sourceApplication", "andr.examplecorp.shipper");
        b.appendQueryParameter("lat", String.valueOf(t.latitude));
        b.appendQueryParameter("lon", String.valueOf(t.longitude));
        b.appendQueryParameter("dev", "0");
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        // Setting the package limits the intent to PACKAGE_GAODEMAP, so no other app can take it.
        intent.setPackage(PACKAGE_GAODEMAP);
        startActivity(intent);
    }
    /**
     * 跳转地图
     */
    private void dispatchToMap(LatLng destination) {
        // PACKAGE_BAIDUMAP is checked first, so it is used whenever both apps are installed; with
        // neither installed, only a toast is shown.
        if (PackegeUtil.checkInstalled(this, PACKAGE_BAIDUMAP)) {// 百度地图
            goToBaiduMap(destination);
        } else if (PackegeUtil.checkInstalled(this, PACKAGE_GAODEMAP)) {// 高德地图
            goToGaodeMap(destination);
        } else {// 没有地图
            Toast.makeText(this, "请先安装百度地图或高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 距离转换
     *
     * @param distance
     * @return
     */
    private String distanceLabel(int distance) {
        // Below 1000 metres the value is shown with m. Otherwise it is truncated to tens of metres
        // and divided as a float: 12345 goes to 1234, then 12340, then 12.34km, and 1000 gives
        // 1.0km.
        return distance < 1000 ? distance + "m" : distance / 10 * 10 / 1000f + "km";
    }

    public static LatLng BD2GCJ(LatLng source) {
        // Subtracts fixed offsets from longitude and latitude, turns the point into a radius and
        // an angle, nudges each by a small sine or cosine term, and converts back to a new LatLng.
        double x = source.longitude - 0.0065D, y = source.latitude - 0.006D;
        double z = Math.sqrt(x * x + y * y) - 2.0E-5D * sin(y * PI);
        double theta = atan2(y, x) - 3.0E-6D * cos(x * PI);
        double lng = z * cos(theta);
        double lat = z * sin(theta);
        return new LatLng(lat, lng);
    }
}
