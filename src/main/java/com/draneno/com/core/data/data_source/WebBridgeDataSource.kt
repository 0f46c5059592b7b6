package com.draneno.com.core.data.data_source

import android.app.Activity
import android.webkit.WebView
import app.ui.BridgeDispatchTask

/** Sends events to the page, which hears them through AndroidWebViewProxy.callEventCallbacks(type, data). */
class WebBridgeDataSource(val activity: Activity, val webView: WebView) {
    fun sendToWeb(type: String?, data: String) {
        activity.runOnUiThread(BridgeDispatchTask(4, this, type.orEmpty(), data))
    }
}
