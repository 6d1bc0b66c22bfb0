/*
 * Opens the ReqWebViewDTO's content as a URL in a WebView under its title. buildIntent puts the
 * DTO under one extra key and onCreate reads it back from there. Back presses walk the page
 * history before closing, and onDestroy reports whether the page's back icon was used.
 */
package com.mivenix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.feisuzhiyun.driver.R;
import com.mivenix.dto.ReqWebViewDTO;
import com.mivenix.event.EventBrowser;
import com.mivenix.event.EventWebCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页页面：标题和 WebView。Closing it posts EventWebCallback once; isTouch tells whether the
 * page's own back control closed it. Links that are not http/https go to an outside app.
 */
public class ActWebView extends Activity {
    /**
     * Same key for writing in buildIntent and reading in onCreate.
     */
    private static final String EXTRA_KEY_REQUEST_DATA = "extra_key_request_data";
    private WebView mWebView;
    /**
     * True only when iv_back closed the screen; the system back key or any other finish leaves it
     * false.
     */
    private boolean isTouch;

    public static Intent buildIntent(Context context, ReqWebViewDTO dto) {
        Intent intent = new Intent(context, ActWebView.class);
        intent.putExtra(EXTRA_KEY_REQUEST_DATA, dto);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);
        ReqWebViewDTO dto = getIntent().getParcelableExtra(EXTRA_KEY_REQUEST_DATA);
        ((TextView) findViewById(R.id.tv_title)).setText(dto.getTitle());
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            isTouch = true;
            finish();
        });
        mWebView = findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Returning false lets the WebView load http and https pages itself.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    return false;
                }
                // 其他协议交给外部应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, the failure is only logged.
                    e.printStackTrace();
                }
                // Posted whether or not an app was found; returning true keeps the WebView from
                // loading the link.
                EventBus.getDefault().post(new EventBrowser());
                return true;
            }
        });
        mWebView.loadUrl(dto.getContent());
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when there is no earlier page, and this path leaves isTouch
        // false.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted every time the activity is destroyed.
        EventBus.getDefault().post(new EventWebCallback(isTouch));
    }
}
