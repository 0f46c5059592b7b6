/*
 * Watches page loads in the WebView and reports failures back to the page as JSON through
 * WebBridgeDataSource under "webViewError". It runs onVisible 500 ms after a page first becomes
 * visible, unless that page's host lookup failed. It routes phone and mail links to external apps
 * and hands other non-app hosts to UrlLoadTask. The pageFailed flag depends on the WebView's usual
 * order: it is reset in onPageStarted, may be set in onReceivedError, and is read in
 * onPageCommitVisible.
 */
package webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import com.draneno.com.core.util.WebAppHosts
import app.dispatch.UrlLoadTask
import callbacks.Action
import org.json.JSONObject

class ErrorWebViewClient (
    private val activity: Activity,
    private val onVisible: Action,
) : WebViewClient() {

    // Set when the page's host lookup fails, so that page is not reported as visible; the next page
    // starts clear.
    private var pageFailed = false

    /**
     * The same host rule as ChromeClient's check: the exact app host or any subdomain, ignoring
     * case, and false when the URI has no host.
     */
    private fun isAppHost(uri: Uri): Boolean {
        val host = uri.host ?: return false
        val appHost = WebAppHosts.getHost()
        return host.equals(appHost, ignoreCase = true) ||
            host.endsWith(".$appHost", ignoreCase = true)
    }

    private fun reportError(webView: WebView, code: Int, description: String) {
        // For a failed DNS lookup this gives {"code":-2,"description":…}, with -2 being
        // WebViewClient.ERROR_HOST_LOOKUP.
        val data = JSONObject().apply {
            put("code", code)
            put("description", description)
        }
        // A new bridge is built for every report, tied to this activity and the failing view.
        WebBridgeDataSource(activity, webView).sendToWeb("webViewError", data.toString())
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageFailed = false
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // The flag is read when the page commits, so an error reported after that moment does not
        // stop the posted Action.
        if (!pageFailed) view?.postDelayed(ActionRunnable(onVisible), 500)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Only the page's own (main-frame) errors count; a failed sub-resource is left to the page.
        if (!request.isForMainFrame) return
        reportError(view, error.errorCode, error.description.toString())
        // Only a host lookup failure suppresses onVisible; other main-frame errors are reported
        // but the page is still treated as visible.
        if (error.errorCode == ERROR_HOST_LOOKUP) pageFailed = true
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        // Unlike onReceivedError there is no main-frame filter, so an HTTP error on a sub-resource
        // is reported too. A null reason phrase falls back to fixed text.
        reportError(view, errorResponse.statusCode, errorResponse.reasonPhrase ?: "Unknown HTTP Error")
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()

        return when {
            // Phone and mail links go to an external app, and the WebView does not load them. With
            // no app to take them, the tap does nothing.
            url.startsWith("tel:") || url.startsWith("mailto:") -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                true
            }

            !isAppHost(request.url) -> {
                // Other hosts are loaded through UrlLoadTask on the UI thread, and returning true
                // stops the WebView from loading them itself. App-host URLs fall through to false
                // and load normally.
                activity.runOnUiThread(UrlLoadTask(view, 7, url))
                true
            }
            else -> false
        }
    }
}
