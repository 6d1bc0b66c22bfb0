/*
 * Stand-in for the one-key sign-in SDK's login page (a carrier sign-in service that cannot run
 * here): a plain page built from the app's AuthUIConfig and custom layouts. Its login button, once
 * the agreement is ticked, reports success with a new token.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Lays the page out in code from AuthUIConfig fields, each view centred horizontally at a top
 * margin in dp, then inflates each registered custom layout over it and hands it to its delegate;
 * the helper keeps a weak reference to the page so quitLoginPage and hideLoginLoading can reach
 * it.
 */
public class LoginAuthActivity extends Activity {
    private Button loginButton;
    private CheckBox agreement;
    private AuthUIConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.current();
        helper.page = new WeakReference<>(this);
        config = helper.uiConfig;
        getWindow().setStatusBarColor(config.statusBarColor);

        FrameLayout root = new FrameLayout(this);
        root.setBackground(config.pageBackground);

        ImageView logo = new ImageView(this);
        logo.setImageDrawable(config.logo);
        root.addView(logo, at(dp(config.logoWidth), dp(config.logoHeight), config.navHidden ? 60 : 110));

        TextView number = new TextView(this);
        number.setText(maskedNumber());
        number.setTextColor(config.numberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSizeDp);
        root.addView(number, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.numFieldOffsetY));

        loginButton = new Button(this);
        loginButton.setText(config.logBtnText);
        loginButton.setTextColor(config.logBtnTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.logBtnTextSizeDp);
        loginButton.setBackground(config.logBtnBackground);
        loginButton.setOnClickListener(v -> login());
        FrameLayout.LayoutParams buttonParams = at(ViewGroup.LayoutParams.MATCH_PARENT, dp(48), config.logBtnOffsetY);
        buttonParams.leftMargin = buttonParams.rightMargin = dp(32);
        root.addView(loginButton, buttonParams);

        LinearLayout privacy = new LinearLayout(this);
        privacy.setGravity(Gravity.CENTER_VERTICAL);
        agreement = new CheckBox(this);
        if (config.checkedImg != null && config.uncheckedImg != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, config.checkedImg);
            box.addState(new int[]{}, config.uncheckedImg);
            agreement.setButtonDrawable(box);
        }
        // The box carries "同意" so that tapping the word ticks it.
        agreement.setText("同意");
        agreement.setTextColor(config.privacyBaseColor);
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.privacyTextSizeDp);
        privacy.addView(agreement);
        if (!TextUtils.isEmpty(config.privacyName)) {
            TextView link = new TextView(this);
            link.setText(config.privacyPrefix + config.privacyName.replaceAll("^《|》$", "") + config.privacySuffix);
            link.setTextColor(config.privacyColor);
            link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.privacyTextSizeDp);
            link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.privacyUrl))));
            privacy.addView(link);
        }
        FrameLayout.LayoutParams privacyParams = at(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.privacyOffsetY);
        privacyParams.leftMargin = privacyParams.rightMargin = dp(32);
        privacy.setGravity(config.protocolGravity | Gravity.CENTER_VERTICAL);
        root.addView(privacy, privacyParams);

        for (AuthRegisterXmlConfig xml : helper.xmlConfigs) {
            View custom = getLayoutInflater().inflate(xml.layoutId, root, false);
            root.addView(custom);
            xml.delegate.onViewCreated(custom);
        }
        setContentView(root);
    }

    private void login() {
        if (!agreement.isChecked()) {
            Toast.makeText(this, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        // No carrier check runs here: success is reported at once, and the token is a fresh UUID
        // with its dashes removed (32 hex characters).
        PhoneNumberAuthHelper.current().listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}");
    }

    void setLoading(boolean loading) {
        loginButton.setEnabled(!loading);
        loginButton.setText(loading ? "登录中…" : config.logBtnText);
    }

    /**
     * Shows the SIM's own line number rather than a carrier-masked one, keeping its last 11
     * digits, e.g. 12345678901 gives 123****8901; with fewer digits, no number or no phone
     * permission, the placeholder text is shown instead.
     */
    private String maskedNumber() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String line = null;
        try {
            line = telephony.getLine1Number();
        } catch (SecurityException ignored) {
            // Without the phone permission the number stays hidden.
        }
        if (line == null || line.length() < 11) {
            return "本机号码";
        }
        line = line.substring(line.length() - 11);
        return line.substring(0, 3) + "****" + line.substring(7);
    }

    private FrameLayout.LayoutParams at(int width, int height, int topDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = dp(topDp);
        return params;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
