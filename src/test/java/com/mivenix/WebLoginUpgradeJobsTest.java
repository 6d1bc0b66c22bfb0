/*
 * Covers the channel calls that open screens: web pages in ActWebView, one-tap login in
 * LoginAuthActivity, and the upgrade check with its dialog and APK download. Robolectric records
 * started activities instead of launching them, so each test sends without waiting, takes the
 * intent MainActivity started and builds that activity itself. Replies are then read from the
 * holder Harness.send returned, where null means none came, and toasts, dialogs and outgoing
 * intents are read from Robolectric shadows.
 */
package com.mivenix;

import static android.telephony.TelephonyManager.SIM_STATE_ABSENT;
import static android.telephony.TelephonyManager.SIM_STATE_READY;
import static android.telephony.TelephonyManager.SIM_STATE_UNKNOWN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.feisuzhiyun.driver.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebLoginUpgradeJobsTest {
    /**
     * The register-agreement URL comes back later as the data of the intent fired by tapping
     * 《注册协议》.
     */
    private static final String LOGIN = "{\"request\":{\"loginColor\":\"#1E5FC8\",\"registerAgreementUrl\":\"https://example.com/reg\"}}";
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity, and stop()
     * destroys it.
     */
    private final Harness h = new Harness();

    @After
    public void stop() {
        h.controller.pause().stop().destroy();
    }

    /**
     * Asserts that the next recorded start targets cls and builds that activity from the same
     * intent, so it sees the request's extras.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent intent = shadowOf(h.app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * more is raw JSON spliced in after url, so it must begin with a comma, as in
     * ",\"useBrowser\":true".
     */
    private static String web(String url, String more) {
        return "{\"request\":{\"title\":\"协议\",\"url\":\"" + url + "\"" + more + "}}";
    }

    private static void shows(ActWebView page, String url) {
        assertEquals("协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * autoLogin reads the SIM state through TelephonyManager; the shadow lets each test choose it.
     */
    private void sim(int state) {
        shadowOf((TelephonyManager) h.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    /**
     * An empty url, or a port such as 1 where nothing listens, is used where no download is
     * expected to start.
     */
    private static String upgrade(String url, String version, boolean tips) {
        return "{\"request\":{\"url\":\"" + url + "\",\"description\":\"修复\",\"versionName\":\"" + version
                + "\",\"versionCode\":6900,\"size\":\"2MB\",\"needTips\":" + tips + "}}";
    }

    /**
     * get(0) throws when no view's text matches.
     */
    private static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Depth-first search that returns the first CheckBox it finds, or null when there is none.
     */
    private static CheckBox box(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox b = box(((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void routeResultWebViewShowsPageAndAnswersFalseOnBackControl() throws Exception {
        AtomicReference<String> reply = h.send("routeResultWebView", web("https://example.com/a", ""));
        ActivityController<ActWebView> page = open(ActWebView.class);
        shows(page.get(), "https://example.com/a");
        // No reply arrives while the page is open; it comes only after the back icon is clicked
        // and the page is destroyed.
        assertNull(reply.get());
        page.get().findViewById(R.id.iv_back).performClick();
        page.pause().stop().destroy();
        JSONObject r = Harness.await(reply);
        assertEquals(0, r.getInt("resultCode"));
        assertFalse(r.getBoolean("result"));
    }

    @Test
    public void routeWithoutResultWebViewShowsContentWithoutReply() throws Exception {
        AtomicReference<String> reply = h.send("routeWithoutResultWebView", "{\"request\":{\"title\":\"协议\",\"content\":\"https://example.com/c\"}}");
        ActivityController<ActWebView> page = open(ActWebView.class);
        shows(page.get(), "https://example.com/c");
        page.get().findViewById(R.id.iv_back).performClick();
        page.pause().stop().destroy();
        // Idles so that any reply posted during destroy would arrive before asserting that none
        // came.
        Harness.idle();
        assertNull(reply.get());
    }

    @Test
    public void autoLoginOpensPageAndAnswersToken() throws Exception {
        sim(SIM_STATE_READY);
        AtomicReference<String> reply = h.send("autoLogin", LOGIN);
        // The version label and the other-login button come from the app's layout, found in the
        // login activity's decor view.
        View root = open(LoginAuthActivity.class).get().getWindow().getDecorView();
        assertEquals("6.8.90", ((TextView) root.findViewById(R.id.tv_version)).getText().toString());
        byText(root, "《注册协议》").performClick();
        // Tapping the agreement link starts a view intent for registerAgreementUrl.
        assertEquals("https://example.com/reg", shadowOf(h.app).getNextStartedActivity().getDataString());
        box(root).setChecked(true);
        byText(root, "本机号码一键登录").performClick();
        JSONObject r = Harness.await(reply);
        assertEquals(0, r.getInt("resultCode"));
        // The token in the reply must be exactly 32 lowercase hex digits.
        assertTrue(r.getString("result").matches("[0-9a-f]{32}"));
    }

    @Test
    public void hideAutoLoginCode10000AnswersAndClosesOthersToast() throws Exception {
        // With no login page open and an empty message, the toast reads 请求失败.
        AtomicReference<String> hide = h.send("hideAutoLogin", "{\"request\":{\"code\":\"600011\",\"message\":\"\"}}");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        sim(SIM_STATE_READY);
        AtomicReference<String> login = h.send("autoLogin", LOGIN);
        ActivityController<LoginAuthActivity> page = open(LoginAuthActivity.class);
        // Any code other than 10000 shows its message as a toast, sends no reply and leaves the
        // page open.
        hide = h.send("hideAutoLogin", "{\"request\":{\"code\":\"500\",\"message\":\"号码不符\"}}");
        assertEquals("号码不符", ShadowToast.getTextOfLatestToast());
        assertNull(hide.get());
        assertFalse(page.get().isFinishing());
        // Code 10000 replies 0 and finishes the page, while the pending autoLogin call is never
        // answered.
        JSONObject r = h.call("hideAutoLogin", "{\"request\":{\"code\":\"10000\",\"message\":\"ok\"}}");
        assertEquals(0, r.getInt("resultCode"));
        assertTrue(page.get().isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(login.get());
    }

    @Test
    public void autoLoginNeedsSimAndSwitchAccountAnswersMinusOne() throws Exception {
        // Both an absent and an unknown SIM answer -1 with "600007" and open no page.
        for (int state : new int[]{SIM_STATE_ABSENT, SIM_STATE_UNKNOWN}) {
            sim(state);
            JSONObject r = h.call("autoLogin", LOGIN);
            assertEquals(-1, r.getInt("resultCode"));
            assertEquals("600007", r.getString("result"));
            assertNull(shadowOf(h.app).getNextStartedActivity());
        }
        sim(SIM_STATE_READY);
        AtomicReference<String> reply = h.send("autoLogin", LOGIN);
        assertNull(reply.get());
        ActivityController<LoginAuthActivity> page = open(LoginAuthActivity.class);
        // Choosing the other login method finishes the page and answers -1.
        page.get().findViewById(R.id.tv_other_login).performClick();
        assertEquals(-1, Harness.await(reply).getInt("resultCode"));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void routeResultWebViewSystemBackBrowserAndOutsideLink() throws Exception {
        AtomicReference<String> reply = h.send("routeResultWebView", web("https://example.com/a", ""));
        ActivityController<ActWebView> page = open(ActWebView.class);
        // The system back key answers true, unlike the iv_back icon, which answers false.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertTrue(Harness.await(reply).getBoolean("result"));

        // With useBrowser true the URL goes to an ACTION_VIEW intent instead of ActWebView, and no
        // reply follows.
        reply = h.send("routeResultWebView", web("https://example.com/b", ",\"useBrowser\":true"));
        Intent out = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/b", out.getDataString());
        assertNull(reply.get());

        reply = h.send("routeResultWebView", web("https://example.com/a", ",\"useBrowser\":false"));
        page = open(ActWebView.class);
        WebView view = page.get().findViewById(R.id.webview);
        // A web link is not overridden, so it stays in the WebView and no reply comes; a tel: link
        // is overridden, handed to another activity, and then a reply arrives with resultCode 0
        // and no result key.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("https://example.com/next")));
        assertNull(reply.get());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("tel:10086")));
        assertEquals("tel:10086", shadowOf(h.app).getNextStartedActivity().getDataString());
        JSONObject r = Harness.await(reply);
        assertEquals(0, r.getInt("resultCode"));
        assertFalse(r.has("result"));
    }

    /**
     * Only getUrl answers; every other method returns null, so the client under test may call only
     * getUrl, since a method returning a primitive would throw on that null.
     */
    private static WebResourceRequest link(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : null);
    }

    @Test
    public void commandUpgradeSkipsWithoutDialogOrReply() throws Exception {
        ArrayList<AtomicReference<String>> replies = new ArrayList<>();
        // An empty request shows 服务器没更新数据...; the next two calls add no toast, so the count stays
        // at 1.
        replies.add(h.send("commandUpgrade", "{}"));
        assertEquals("服务器没更新数据...", ShadowToast.getTextOfLatestToast());
        replies.add(h.send("commandUpgrade", upgrade("", "6.9.0", true)));
        replies.add(h.send("commandUpgrade", upgrade("http://127.0.0.1:1/a.apk", "6.8.90", false)));
        assertEquals(1, ShadowToast.shownToastCount());
        // With needTips true, the same version string shows 当前版本已经是最新版本, and no dialog is shown.
        replies.add(h.send("commandUpgrade", upgrade("http://127.0.0.1:1/a.apk", "6.8.90", true)));
        assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Harness.idle();
        for (AtomicReference<String> reply : replies) {
            assertNull(reply.get());
        }
    }

    @Test
    public void commandUpgradeDownloadsApkAndOpensInstaller() throws Exception {
        // Fixed seed 7 yields the same 200000 bytes on every run, and the downloaded file is
        // compared against them byte for byte.
        byte[] apk = new byte[200_000];
        new java.util.Random(7).nextBytes(apk);
        // Port 0 lets the OS choose a free port, which is read back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", x -> {
            x.sendResponseHeaders(200, apk.length);
            x.getResponseBody().write(apk);
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            AtomicReference<String> reply = h.send("commandUpgrade", upgrade(url, "6.9.0", true));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The dialog cannot be cancelled and its negative button is hidden, so the positive
            // button is the only way on.
            assertFalse(shadowOf(dialog).isCancelable());
            assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertNull(ShadowToast.getTextOfLatestToast());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent install = null;
            // The download runs off the main thread, so the test polls for up to 10 s, idling the
            // main looper every 10 ms until the install intent is recorded.
            for (long end = System.currentTimeMillis() + 10_000; install == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                Harness.idle();
                install = shadowOf(h.app).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File file = new File(h.app.getCacheDir(), h.app.getApplicationInfo().name + ".apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // The message is expected to end with 下载完成 once the file is written, and the call
            // still sends no reply.
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("下载完成"));
            assertNull(reply.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
