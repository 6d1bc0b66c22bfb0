/*
 * Stand-in for the one-key sign-in SDK (a carrier sign-in service that cannot run here). It keeps
 * the app's page settings, opens a plain login page (LoginAuthActivity) for getLoginToken, and
 * reports that page's results to the listener.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    TokenResultListener listener;
    AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    WeakReference<LoginAuthActivity> page = new WeakReference<>(null);
    private final PnsReporter reporter = new PnsReporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    static PhoneNumberAuthHelper current() {
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        Log.i(TAG, "setAuthSDKInfo");
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** Opens the login page; its login button answers through onTokenSuccess. */
    public void getLoginToken(Context context, int timeout) {
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void quitLoginPage() {
        LoginAuthActivity activity = page.get();
        if (activity != null) {
            activity.finish();
        }
    }

    public void hideLoginLoading() {
        LoginAuthActivity activity = page.get();
        if (activity != null) {
            activity.setLoading(false);
        }
    }

    /** Logging switch of the SDK. */
    public static class PnsReporter {
        public void setLoggerEnable(boolean enable) {
            Log.i(TAG, "logger " + enable);
        }
    }
}
