/*
 * Robolectric tests for the location, permission, geocoding, route and navigation channel calls.
 * setUp starts a fresh Harness with GPS enabled, and fix sets the last known GPS location the code
 * reads. Permission flows are driven by hand: a call waits on a request, respond grants or denies
 * through Robolectric, and it then delivers the platform's permission result, after which the
 * reply appears. Route tests open ActOmnirange from the intent MainActivity starts, then check its
 * texts, web view and navigation intents.
 */
package com.mivenix;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.pritenia.hcddriver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Permission groups passed to respond. The order matters, because the rationale flag is set
     * only on each group's first entry.
     */
    private static final String[] LOC = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private static final String[] STORE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * The send point is 0.003° north of the fix used in openRoute, and the receive point is 0.11°
     * north of it.
     */
    private static final String ROUTE = "{\"request\":{\"sendCoordinate\":{\"latitude\":\"31.203\",\"longitude\":\"121.4000009\"},"
            + "\"receiveCoordinate\":{\"latitude\":\"31.31\",\"longitude\":\"121.4\"},\"sendSimpleAddress\":\"S\",\"sendAddress\":\"S1\","
            + "\"receiveSimpleAddress\":\"R\",\"receiveAddress\":\"R1\"}}";
    private Harness h;
    private LocationManager lm;

    @Before
    public void setUp() {
        h = new Harness();
        lm = (LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE);
        // GPS starts enabled, so permission answers depend on grants alone until a test turns it
        // off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Runs MainActivity through pause, stop and destroy after each test.
        h.controller.pause().stop().destroy();
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time, so the fix counts as recent.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private JSONObject answer(String method, String json, int code, String[] perms, boolean grant) throws Exception {
        AtomicReference<String> r = h.send(method, json);
        // No reply may come yet, because the call is parked on the permission request whose code
        // is checked next.
        assertNull(r.get());
        assertEquals(code, shadowOf(h.main).getLastRequestedPermission().requestCode);
        respond(perms, grant);
        return Harness.await(r);
    }

    /**
     * Builds the permission result intent with the platform's name and result extras. Granted
     * entries are 0 and denied ones -1. The shadow's grant state is changed to match, and the
     * intent goes back to MainActivity with RESULT_OK (-1) as the answer to the request it
     * started.
     */
    private void respond(String[] perms, boolean grant) {
        int[] res = new int[perms.length];
        if (grant) {
            shadowOf(h.app).grantPermissions(perms);
        } else {
            shadowOf(h.app).denyPermissions(perms);
            Arrays.fill(res, -1);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", res);
        shadowOf(h.main).receiveResult(shadowOf(h.main).getNextStartedActivityForResult().intent, -1, data);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void viewLocationAnswersTruncatedFixAndAddress() throws Exception {
        shadowOf(h.app).grantPermissions(LOC);
        fix(31.2, 121.4567891);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("上海市");
        a.setLocality("上海");
        a.setSubLocality("黄浦区");
        a.setThoroughfare("南京东路");
        a.setSubThoroughfare("100号");
        a.setPostalCode("310101");
        shadowOf(SDKInitializer.getGeocoder(h.app)).setFromLocation(Collections.singletonList(a));
        JSONObject r = h.call("viewLocation", "{\"request\":{}}").getJSONObject("result");
        // Coordinates come back with six decimals, truncated rather than rounded. The test further
        // down turns 120.9876549 into "120.987654", where rounding would give ...655.
        assertEquals("31.200000", r.getString("latitude"));
        assertEquals("121.456789", r.getString("longitude"));
        assertEquals("310101", r.getString("adCode"));
        // The address joins country, admin area, locality, sub-locality, thoroughfare and
        // sub-thoroughfare in that order with no separators. adCode is the postal code.
        assertEquals("中国上海市上海黄浦区南京东路100号", r.getString("address"));
    }

    @Test
    public void commandLocationPermissionShowsTipsAndAsks() throws Exception {
        AtomicReference<String> r = h.send("commandLocationPermission", "{\"request\":{}}");
        assertTrue(tips());
        assertNull(r.get());
        // The request uses code 12, while the tips view is on screen and no reply has come.
        assertEquals(12, shadowOf(h.main).getLastRequestedPermission().requestCode);
        respond(LOC, true);
        assertEquals(0, Harness.await(r).getInt("result"));
        assertFalse(tips());
    }

    private boolean tips() {
        ArrayList<View> found = new ArrayList<>();
        // True while any view in the window shows the tips title text.
        h.main.getWindow().getDecorView().findViewsWithText(found, "定位权限说明", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void viewPermissionStorageGrantedAnswersZero() throws Exception {
        assertEquals(0, answer("viewPermissionStorage", "{\"request\":{}}", 2, STORE, true).getInt("result"));
    }

    @Test
    public void viewReverseGeoCoderAnswersCoordinates() throws Exception {
        h.send("commandInitSdk", null);
        Address a = new Address(Locale.CHINA);
        a.setLatitude(31.23);
        a.setLongitude(121.48);
        shadowOf(SDKInitializer.getGeocoder(h.app)).setFromLocation(Collections.singletonList(a));
        JSONObject r = h.call("viewReverseGeoCoder", "{\"request\":{\"city\":\"上海市\",\"address\":\"南京东路100号\"}}");
        assertEquals(0, r.getInt("resultCode"));
        assertEquals("31.23", r.getJSONObject("result").getString("latitude"));
        assertEquals("121.48", r.getJSONObject("result").getString("longitude"));
    }

    @Test
    public void viewDirectionliteAnswersDrivingDuration() throws Exception {
        JSONObject r = h.call("viewDirectionlite",
                "{\"request\":{\"from\":{\"lat\":31.23,\"lng\":121.47},\"to\":{\"lat\":31.33,\"lng\":121.57}}}");
        assertEquals(0, r.getInt("resultCode"));
        // A fixed duration is expected for this coordinate pair.
        assertEquals(879, r.getJSONObject("result").getInt("duration"));
    }

    private View openRoute() throws Exception {
        shadowOf(h.app).grantPermissions(LOC);
        fix(31.2, 121.4);
        h.send("routeWithoutResultMapView", ROUTE);
        Intent i = shadowOf(h.app).getNextStartedActivity();
        ActOmnirange act = Robolectric.buildActivity(ActOmnirange.class, i).setup().get();
        View root = act.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 2000;
        // Polls for up to two seconds until the receive distance is filled, since the distances
        // appear only after background work.
        while (text(root, R.id.tv_receive_distance).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            Harness.idle();
        }
        return root;
    }

    @Test
    public void routeMapViewShowsRouteDistancesAndNavigates() throws Exception {
        View root = openRoute();
        assertEquals("S", text(root, R.id.tv_send_address_name));
        assertEquals("R1", text(root, R.id.tv_receive_address_detail));
        // The web view URL carries send and receive coordinates with six decimals, start first and
        // then end.
        assertEquals("https://admin.route-viewer.example/showMap/map.html?slon=121.400000&slat=31.203000&elat=31.310000&elon=121.400000",
                shadowOf((android.webkit.WebView) root.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("总距离11.91km", text(root, R.id.tv_total_distance));
        // These distances follow from about 111 km per degree of latitude. 0.003° gives about 333
        // m, 0.11° about 12.24 km, and 0.107° between the two points about 11.91 km. Values under
        // one kilometre are shown in metres and others in km with two decimals.
        assertEquals("距你333m", text(root, R.id.tv_send_distance));
        assertEquals("距你12.24km", text(root, R.id.tv_receive_distance));
        PackageInfo p = new PackageInfo();
        p.packageName = "com.baidu.BaiduMap";
        shadowOf(h.app.getPackageManager()).installPackage(p);
        root.findViewById(R.id.tv_send_navigator).performClick();
        Uri u = shadowOf(h.app).getNextStartedActivity().getData();
        assertEquals("baidumap", u.getScheme());
        // The navigation URI keeps the request's coordinate strings as sent, not the six-decimal
        // forms.
        assertEquals("31.203,121.4", u.getQueryParameter("location"));
    }

    @Test
    public void navigatorFallsBackToGaodeThenToast() throws Exception {
        View root = openRoute();
        root.findViewById(R.id.tv_receive_navigator).performClick();
        // With neither map app installed, a toast is shown and no activity is started.
        assertEquals("请先安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(h.app).getNextStartedActivity());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.autonavi.minimap";
        shadowOf(h.app.getPackageManager()).installPackage(p);
        root.findViewById(R.id.tv_receive_navigator).performClick();
        Intent i = shadowOf(h.app).getNextStartedActivity();
        // The second map app gets the receive point after BD2GCJ conversion, not the raw
        // coordinates.
        LatLng g = ActOmnirange.BD2GCJ(new LatLng(31.31, 121.4));
        assertEquals("com.autonavi.minimap", i.getPackage());
        assertEquals(String.valueOf(g.latitude), i.getData().getQueryParameter("lat"));
        assertEquals(String.valueOf(g.longitude), i.getData().getQueryParameter("lon"));
    }

    @Test
    public void bd2gcjShiftsBaiduPointToMarsCoordinates() {
        LatLng g = ActOmnirange.BD2GCJ(new LatLng(39.915, 116.404));
        // The tolerance of 5e-4 degrees allows for the approximate conversion.
        assertEquals(39.90866, g.latitude, 5e-4);
        assertEquals(116.39763, g.longitude, 5e-4);
    }

    @Test
    public void viewLocationWithoutPermissionAsksThenLocates() throws Exception {
        fix(30.1234567, 120.9876549);
        JSONObject r = answer("viewLocation", "{\"request\":{}}", 1, LOC, true).getJSONObject("result");
        assertEquals("30.123456", r.getString("latitude"));
        assertEquals("120.987654", r.getString("longitude"));
    }

    @Test
    public void noRouteAndNotFoundAnswerMinusOne() throws Exception {
        // The two points differ by 0.0000008° of longitude, and this pair answers -1 with a
        // no-route message.
        JSONObject r = h.call("viewDirectionlite",
                "{\"request\":{\"from\":{\"lat\":31.2,\"lng\":121.4567891},\"to\":{\"lat\":31.2,\"lng\":121.4567899}}}");
        assertEquals(-1, r.getInt("resultCode"));
        assertEquals("没有路线", r.getString("result"));
        h.send("commandInitSdk", null);
        shadowOf(SDKInitializer.getGeocoder(h.app)).setFromLocation(Collections.emptyList());
        r = h.call("viewReverseGeoCoder", "{\"request\":{\"city\":\"X\",\"address\":\"Y\"}}");
        assertEquals(-1, r.getInt("resultCode"));
    }

    @Test
    public void permissionAnswersFollowGpsGrantAndRationale() throws Exception {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the call answers 2 at once and never asks for permission.
        assertEquals(2, h.call("commandLocationPermission", "{\"request\":{}}").getInt("result"));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(-1, answer("commandLocationPermission", "{\"request\":{}}", 12, LOC, false).getInt("result"));
        assertEquals(-1, answer("viewPermissionStorage", "{\"request\":{}}", 2, STORE, false).getInt("result"));
        for (String p : new String[] {ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE}) {
            // Marking the first permission of each group for rationale turns a denial into answer
            // 1 instead of -1.
            shadowOf(h.app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        assertEquals(1, answer("commandLocationPermission", "{\"request\":{}}", 12, LOC, false).getInt("result"));
        assertEquals(1, answer("viewPermissionStorage", "{\"request\":{}}", 2, STORE, false).getInt("result"));
        shadowOf(h.app).grantPermissions(LOC);
        // Once granted, the call answers 0 without a request, since Harness.call gets a reply
        // directly.
        assertEquals(0, h.call("commandLocationPermission", "{\"request\":{}}").getInt("result"));
    }
}
