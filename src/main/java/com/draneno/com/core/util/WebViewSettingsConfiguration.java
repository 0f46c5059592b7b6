package com.draneno.com.core.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Sets the WebView up for the web app (scripts, storage, media) and keeps its permission helper. */
public final class WebViewSettingsConfiguration {
    public final Lazy<PermissionHelper> permissionHelper;

    public WebViewSettingsConfiguration(Activity activity, WebView webView) {
        permissionHelper = LazyKt.lazy(() -> new PermissionHelper(activity));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
