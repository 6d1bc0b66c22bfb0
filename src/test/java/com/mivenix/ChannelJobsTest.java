/*
 * Robolectric tests for the channel calls that need no extra screen, plus the trace listener and
 * TrackReceiver used by viewTrack. Each test builds its own Harness, which starts MainActivity as
 * a launch would. Replies are read as parsed JSON, and null means no reply came within two
 * seconds. Some checks read state directly from LogisticsApplication, Robolectric's shadows or
 * private fields through reflection.
 */
package com.mivenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;

import com.baidu.mapapi.SDKInitializer;
import com.mivenix.receiver.TrackReceiver;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Start, viewDeviceInfo, commandGetValue, commandInitSdk, viewTrack, commandLogout, unknown methods. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    @Test
    public void startBuildsTheAppAndAnswersOnTheChannel() throws Exception {
        Harness h = new Harness();
        assertTrue(h.app instanceof LogisticsApplication);
        assertTrue(EventBus.getDefault().isRegistered(h.main));
        assertNotNull(h.call("viewDeviceInfo", null));
    }

    @Test
    public void viewDeviceInfoKeepsOneId() throws Exception {
        Harness h = new Harness();
        String id = h.call("viewDeviceInfo", null).getString("result");
        // UUID.fromString throws unless the id has UUID form, so this line is the format check.
        UUID.fromString(id);
        assertEquals(id, h.call("viewDeviceInfo", null).getString("result"));
    }

    @Test
    public void commandGetValueReadsOnceAndIgnoresAnEmptyKey() throws Exception {
        Harness h = new Harness();
        String id = h.call("viewDeviceInfo", null).getString("result");
        JSONObject first = h.call("commandGetValue", "{\"nextMethod\":\"n\",\"request\":{\"key\":\"deviceId\"}}");
        assertEquals(id, first.getString("result"));
        assertEquals("n", first.getString("nextMethod"));
        // A second read of the same key answers an empty string, so the stored value is consumed
        // by the first read.
        assertEquals("", h.call("commandGetValue", "{\"request\":{\"key\":\"deviceId\"}}").getString("result"));
        // An empty or missing key gets no reply at all, rather than an error reply.
        assertNull(h.call("commandGetValue", "{\"request\":{\"key\":\"\"}}"));
        assertNull(h.call("commandGetValue", "{\"request\":{}}"));
    }

    @Test
    public void commandInitSdkBuildsTheTraceClient() throws Exception {
        Harness h = new Harness();
        assertNull(h.call("commandInitSdk", null));
        LogisticsApplication app = (LogisticsApplication) h.app;
        assertNotNull(app.getClient());
        assertNotNull(app.getTrace());
        assertNotNull(app.getOnTraceListener());
        // The geocoder is one shared instance, whatever context is passed in.
        assertSame(SDKInitializer.getGeocoder(null), SDKInitializer.getGeocoder(app));
    }

    @Test
    public void commandInitSdkBuildsNothingInTheTraceProcess() {
        Harness h = new Harness();
        // Makes the only running process this pid under a ":remote" name, so initSdk sees itself
        // in that process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo("com.baidu.track:remote", Process.myPid(), null);
        shadowOf((ActivityManager) h.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        h.main.initSdk();
        assertNull(((LogisticsApplication) h.app).getClient());
    }

    @Test
    public void viewTrackStartsAndStopsWithTheReceiver() throws Exception {
        Harness h = new Harness();
        h.call("commandInitSdk", null);
        JSONObject start = h.call("viewTrack", "{\"request\":{\"type\":\"start\",\"entityName\":\"truck-1\"}}");
        assertEquals(0, start.getInt("resultCode"));
        assertEquals("truck-1", ((LogisticsApplication) h.app).getTrace().getEntityName());
        assertEquals(1, trackReceivers(h).size());
        assertEquals(0, h.call("viewTrack", "{\"request\":{\"type\":\"stop\"}}").getInt("resultCode"));
        assertEquals(0, trackReceivers(h).size());
    }

    @Test
    public void traceStatusCodesDecideTheAnswer() {
        StringBuilder seen = new StringBuilder();
        OnTraceWrapperListener listener = new OnTraceWrapperListener();
        // Called before any result listener is set; the call must be dropped without a crash and
        // record nothing.
        listener.onStartGatherCallback(12003, "a");
        listener.setResult(new OnTraceWrapperListener.OnTraceResult() {
            public void onStopTraceSuccess(String m) { seen.append("stop+").append(m); }
            public void onStopTraceFail(String m) { seen.append("stop-").append(m); }
            public void onStartGatherSuccess(String m) { seen.append("gather+").append(m); }
            public void onStartGatherFail(String m) { seen.append("gather-").append(m); }
        });
        // As the expected string shows, 0 and 12003 count as gather success and 12002 as failure.
        // For stop, 0, 11003 and 11004 succeed and 11002 fails.
        listener.onStartGatherCallback(0, "1 ");
        listener.onStartGatherCallback(12003, "2 ");
        listener.onStartGatherCallback(12002, "3 ");
        listener.onStopTraceCallback(0, "4 ");
        listener.onStopTraceCallback(11003, "5 ");
        listener.onStopTraceCallback(11004, "6 ");
        listener.onStopTraceCallback(11002, "7 ");
        assertEquals("gather+1 gather+2 gather-3 stop+4 stop+5 stop+6 stop-7 ", seen.toString());
    }

    @Test
    public void trackReceiverHoldsTheWakeLockWhileTheScreenIsOff() {
        Harness h = new Harness();
        PowerManager.WakeLock lock = ((PowerManager) h.app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        TrackReceiver receiver = new TrackReceiver(lock);
        // Two screen-off broadcasts in a row leave the lock held, and an unrelated trace broadcast
        // does not change it.
        receiver.onReceive(h.app, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(h.app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(lock.isHeld());
        receiver.onReceive(h.app, new Intent("com.baidu.trace.action.GPS_STATUS"));
        assertTrue(lock.isHeld());
        // One screen-on after two screen-offs is enough to release it.
        receiver.onReceive(h.app, new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(lock.isHeld());
        receiver.onReceive(h.app, new Intent(Intent.ACTION_SCREEN_OFF));
        // User-present releases the lock just as screen-on does.
        receiver.onReceive(h.app, new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(lock.isHeld());
    }

    @Test
    public void commandLogoutStopsBothUploadServices() throws Exception {
        Harness h = new Harness();
        // A shandong upload start must launch a service before logout can be tested.
        h.send("viewUpload", "{\"request\":{\"mode\":\"shandong\",\"type\":\"viewStartUpload\","
                + "\"waybillInfo\":{\"shipmentNo\":\"S1\",\"plateNo\":\"P1\",\"driverIDNo\":\"D1\"},"
                + "\"authInfo\":{\"channelCode\":\"C1\",\"environment\":\"debug\"}}}");
        assertNotNull(shadowOf(h.app).getNextStartedService());
        assertNull(h.call("commandLogout", null));
        assertEquals(LocationShandongService.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
        // After logout, MainActivity no longer keeps a reference to the location service.
        assertNull(ReflectionHelpers.getField(h.main, "mLocationService"));
    }

    @Test
    public void unknownMethodGetsNoReply() throws Exception {
        // Harness.call waits two seconds, so this passes only if nothing answers in that time.
        assertNull(new Harness().call("noSuchMethod", "{\"request\":{}}"));
    }

    /**
     * Keeps only the registered receivers that are TrackReceiver instances, so counts ignore other
     * receivers MainActivity registers.
     */
    private static List<Object> trackReceivers(Harness h) {
        return shadowOf(h.app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof TrackReceiver).collect(Collectors.toList());
    }
}
