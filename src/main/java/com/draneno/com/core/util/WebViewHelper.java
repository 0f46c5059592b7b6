package com.draneno.com.core.util;

import android.app.Activity;
import android.webkit.WebView;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The activity and its WebView, for code that has neither; {@link #instance} is the current one. */
public final class WebViewHelper {
    public static WebViewHelper instance;
    public final Activity activity;
    private final WebView webView;
    public final Lazy<WebViewSettingsConfiguration> settingsConfiguration;

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        settingsConfiguration = LazyKt.lazy(() -> new WebViewSettingsConfiguration(activity, webView));
    }

    public WebView getWebView() {
        return webView;
    }

    /** Clears the WebView's cache, files on disk included, on the UI thread. */
    public void clearCache() {
        activity.runOnUiThread(() -> webView.clearCache(true));
    }
}
