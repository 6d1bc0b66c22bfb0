/*
 * Drives the "viewUpload" channel call end to end under Robolectric: each test builds a fresh
 * MainActivity through Harness, sends JSON requests, then idles the looper of the activity's
 * location service or of LocationShandongService's handler thread so that queued and timed work
 * runs. Results are judged from channel replies, from MMKV start markers and from log lines
 * counted by prefix. setUp plants a GPS fix and shortens the send interval to 5000 ms, and
 * tearDown restores 60000 ms.
 */
package com.mivenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.hdgq.locationlib.LocationOpenApi;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    /**
     * Replaced halfway through shandongSendsEveryTenMinutesUntilStopped, so tearDown destroys
     * whichever activity is current.
     */
    private Harness h;
    /**
     * Built on the first shandongCall and reused after that, so later intents reach the same
     * service; it stays null in tests that never use the Shandong mode, hence the check in
     * tearDown.
     */
    private ServiceController<LocationShandongService> shandong;

    @Before
    public void setUp() {
        h = new Harness();
        // The fix planted below is what handleCodeStartsOrRestarts expects to see sent: its
        // latitude 36.651234 differs from the request's 36.1.
        shadowOf(h.app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.651234);
        fix.setLongitude(117.123456);
        fix.setTime(1000);
        LocationManager lm = (LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Every upload in these tests follows this call; its reply is not awaited.
        h.send("commandInitSdk", null);
        // The setter is static, so the shortened 5000 ms interval would carry into later tests
        // without the reset in tearDown.
        LocationOpenApi.setSendInterval(5000);
    }

    @After
    public void tearDown() {
        if (shandong != null) {
            shandong.destroy();
        }
        // Idling afterwards lets callbacks posted during teardown run before the next test builds
        // its Harness.
        h.controller.pause().stop().destroy();
        Harness.idle();
        LocationOpenApi.setSendInterval(60000);
    }

    /**
     * Builds a viewUpload request: type is the sub-command, no the shippingNoteNumber and secret
     * the appSecurity. For example, req("viewStartUpload", "N1", "") carries an empty appSecurity,
     * which authenticationAgeDecidesReauth expects to be refused.
     */
    private static String req(String type, String no, String secret) {
        return "{\"request\":{\"type\":\"" + type + "\",\"uploadInfo\":{\"driverNameView\":\"Li\",\"vehicleNumberView\":\"LuA1\","
                + "\"shippingNoteInfos\":{\"shippingNoteNumber\":\"" + no + "\",\"serialNumber\":\"0000\",\"startLatitude\":\"36.1\","
                + "\"startLongitude\":\"117.1\",\"endLatitude\":\"31.2\",\"endLongitude\":\"121.4\",\"startLocationText\":\"Jinan\","
                + "\"endLocationText\":\"Shanghai\",\"remark\":\"r\"}},\"authInfo\":{\"appSecurity\":\"" + secret
                + "\",\"enterpriseSenderCode\":\"E1\",\"environment\":\"debug\"}}}";
    }

    /**
     * The reply is awaited on the main looper first; the service looper is idled afterwards so
     * work queued there has run before assertions. Returns null when no reply came within two
     * seconds.
     */
    private String upload(String type, String no, String secret) throws Exception {
        JSONObject reply = h.call("viewUpload", req(type, no, secret));
        service().idle();
        return reply == null ? null : reply.getString("result");
    }

    /**
     * Reads the private fields mLocationService and mServiceLooper by reflection, so the names
     * must match the fields in the activity and the service.
     */
    private ShadowLooper service() {
        Object ls = ReflectionHelpers.getField(h.main, "mLocationService");
        return shadowOf((Looper) ReflectionHelpers.getField(ls, "mServiceLooper"));
    }

    /**
     * ShadowLog keeps entries for the whole test, so each count is cumulative from the test's
     * start.
     */
    private static int logs(String tag, String prefix) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /**
     * Keeps the full message, JSON included, so callers can search its text; returns null when
     * nothing was sent.
     */
    private static String lastSent() {
        String last = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LocationService")) {
            if (l.msg.startsWith("requestSend onSuccess json=")) {
                last = l.msg;
            }
        }
        return last;
    }

    /**
     * A value above 0 means the note was recorded as started; an absent key reads 0.
     */
    private static long marker(String no) {
        return MMKV.defaultMMKV().decodeLong("mmkv_key_start_time" + no, 0);
    }

    // Job 1: a start through the location fix authenticates, starts the note, sends, and answers success.
    @Test
    public void startUploadAnswersSuccessAndStartsNote() throws Exception {
        assertEquals("success", upload("viewStartUpload", "N1", "s"));
        assertTrue(marker("N1") > 0);
        assertEquals(1, logs("LocationService", "requestStart begin"));
        assertTrue(lastSent(), lastSent().contains("\"startLocationText\":\"Jinan\""));
        assertEquals("success", upload("viewStopUpload", "N1", "s"));
        h.call("commandLogout", null);
        assertEquals("success", upload("viewStartUpload", "N3", "s"));
    }

    // Job 2: the Shandong mode authenticates and hands start to LocationShandongService, which answers.
    @Test
    public void shandongStartRunsInService() throws Exception {
        // result is itself a JSON string, so it is parsed again to read its code.
        JSONObject reply = shandongCall("viewStartUpload", "LuA1");
        assertEquals(0, reply.getInt("resultCode"));
        assertEquals("success", new JSONObject(reply.getString("result")).getString("code"));
    }

    /**
     * send does not wait, because the reply only comes once the service has run. Robolectric
     * records started services instead of running them, so the intent is taken from the shadow
     * application and delivered by hand, and the handler thread's looper is then idled before the
     * reply is awaited.
     */
    private JSONObject shandongCall(String type, String plate) throws Exception {
        AtomicReference<String> r = h.send("viewUpload", "{\"request\":{\"mode\":\"shandong\",\"type\":\"" + type
                + "\",\"waybillInfo\":{\"shipmentNo\":\"S1\",\"plateNo\":\"" + plate + "\",\"driverIDNo\":\"370\"},"
                + "\"authInfo\":{\"channelCode\":\"C1\",\"environment\":\"debug\"}}}");
        Intent intent = shadowOf(h.app).getNextStartedService();
        if (shandong == null) {
            shandong = Robolectric.buildService(LocationShandongService.class, intent).create();
        }
        // Each call delivers a new intent to the same service instance.
        shandong.withIntent(intent).startCommand(0, 1);
        shadowOf(shandongLooper()).idle();
        return Harness.await(r);
    }

    private Looper shandongLooper() {
        return ((HandlerThread) ReflectionHelpers.getField(shandong.get(), "handlerThread")).getLooper();
    }

    // Shandong: a refusal as data answers -1, sends repeat every 10 minutes, stop ends them, a new send has its own
    // values; failed auth answers -1 and starts nothing.
    @Test
    public void shandongSendsEveryTenMinutesUntilStopped() throws Exception {
        // The log line counted after a first send carries the viewStartUpload prefix.
        assertEquals(0, shandongCall("viewSendUpload", "LuA1").getInt("resultCode"));
        String tag = "LocationShandongService";
        assertEquals(1, logs(tag, "viewStartUpload send onSuccess"));
        // Nine minutes bring no second send, and the tenth minute brings exactly one.
        shadowOf(shandongLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(1, logs(tag, "viewStartUpload send onSuccess"));
        shadowOf(shandongLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, logs(tag, "viewStartUpload send onSuccess"));
        assertEquals(0, shandongCall("viewStopUpload", "LuA1").getInt("resultCode"));
        // After the stop, thirty more minutes add no sends.
        shadowOf(shandongLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(2, logs(tag, "viewStartUpload send onSuccess"));
        // An empty plateNo makes MYLocationUtil answer onSuccess with code "fail"; the app is
        // expected to turn that refused data into -1.
        assertEquals(-1, shandongCall("viewSendUpload", "").getInt("resultCode"));
        h.controller.pause().stop().destroy();
        // Builds a fresh activity while the Shandong service from earlier in this test stays
        // alive.
        h = new Harness();
        // With an empty channelCode, auth fails with "1001", the reply is -1 and no service is
        // started.
        assertEquals(-1, h.call("viewUpload", "{\"request\":{\"mode\":\"shandong\",\"type\":\"viewStartUpload\","
                + "\"waybillInfo\":{\"shipmentNo\":\"S1\"},\"authInfo\":{\"channelCode\":\"\"}}}").getInt("resultCode"));
        assertNull(shadowOf(h.app).getNextStartedService());
        assertEquals(-1, shandongCall("viewStartUpload", "").getInt("resultCode"));
    }

    // Authentication lasts under a minute: a fresh one is reused, one a minute old is renewed (and can fail).
    @Test
    public void authenticationAgeDecidesReauth() throws Exception {
        // The reply joins the platform code and message with a comma; the marker stays 0 because
        // the start never ran.
        assertEquals("100002,appSecurity 为空", upload("viewStartUpload", "N1", ""));
        assertEquals(0, marker("N1"));
        assertEquals("success", upload("viewStartUpload", "N1", "s"));
        // An authentication 58 s old is reused, so the empty secret in the next call is never
        // checked.
        MMKV.defaultMMKV().encode("mmkv_key_auth_time", Calendar.getInstance().getTimeInMillis() - 58_000);
        assertEquals("success", upload("viewSendUpload", "N1", ""));
        // At 60 s the app authenticates again, and the empty secret now fails.
        MMKV.defaultMMKV().encode("mmkv_key_auth_time", Calendar.getInstance().getTimeInMillis() - 60_000);
        assertEquals("100002,appSecurity 为空", upload("viewSendUpload", "N1", ""));
    }

    // A second start of a started note only sends; sends repeat on the platform's interval until stopped.
    @Test
    public void startedNoteResendsOnIntervalUntilStopped() throws Exception {
        upload("viewStartUpload", "N1", "s");
        // The second start answers success, but the start request is logged only once.
        assertEquals("success", upload("viewStartUpload", "N1", "s"));
        assertEquals(1, logs("LocationService", "requestStart begin"));
        int sends = logs("LocationService", "requestSend begin");
        // Stepping 4999 ms and then 1 ms shows that the resend fires exactly at the 5000 ms
        // interval.
        service().idleFor(Duration.ofMillis(4999));
        assertEquals(sends, logs("LocationService", "requestSend begin"));
        service().idleFor(Duration.ofMillis(1));
        assertEquals(sends + 1, logs("LocationService", "requestSend begin"));
        service().idleFor(Duration.ofMillis(5000));
        assertEquals(sends + 2, logs("LocationService", "requestSend begin"));
        upload("viewStopUpload", "N1", "s");
        sends = logs("LocationService", "requestSend begin");
        // Twenty seconds after the stop, four intervals' worth, bring no send.
        service().idleFor(Duration.ofMillis(20000));
        assertEquals(sends, logs("LocationService", "requestSend begin"));
        // A send for the stopped note is answered with a reply starting "100009,".
        assertTrue(upload("viewSendUpload", "N1", "s").startsWith("100009,"));
    }

    // Platform codes: 100044 (never started) starts the note, 888884 (started before) restarts it from the current fix.
    @Test
    public void handleCodeStartsOrRestarts() throws Exception {
        assertEquals("success", upload("viewSendUpload", "N2", "s"));
        assertTrue(marker("N2") > 0);
        assertEquals(1, logs("LocationService", "requestStart onSuccess"));
        // Clearing the marker makes the next start look new to the app while the platform already
        // knows the note, so it answers 888884 and the note is restarted from the planted fix.
        MMKV.defaultMMKV().removeValueForKey("mmkv_key_start_time" + "N2");
        assertEquals("success", upload("viewStartUpload", "N2", "s"));
        assertEquals(1, logs("LocationService", "requestStart onFailure 888884"));
        service().idleFor(Duration.ofMillis(5000));
        assertTrue(lastSent(), lastSent().contains("\"startLatitude\":36.651234"));
    }
}
