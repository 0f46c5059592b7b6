/*
 * Handles the page's browser-chrome events for one WebView: new-window requests load in the same
 * view, full-screen custom views swap into a separate container, media capture requests are
 * checked against the app host and the runtime permissions, and file choosing is handed to the
 * MediaSelector. Two pieces of state carry work across calls. The callback saved by
 * onShowCustomView is answered by onHideCustomView. A media request parked by onPermissionRequest
 * stays open until the holder of the permission launcher passes the user's answer to
 * onPermissionsResult.
 */
package webview

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.draneno.com.core.util.MediaSelector
import com.draneno.com.core.util.PermissionHelper
import com.draneno.com.core.util.WebAppHosts
import di.ActivityLaunchers
import runnables.FileChooserTask
import loaders.UrlLoader

class ChromeClient (
    private val webView: WebView,
    private val container: RelativeLayout,
    private val mediaSelector: MediaSelector,
    private val permissionHelper: PermissionHelper
): WebChromeClient(){

    private var customViewCallback: CustomViewCallback? = null

    // The page's media request that waits while the launcher asks the user.
    private var pendingPermissionRequest: PermissionRequest? = null

    // Opens the link in the current view instead of a new window, without its query string.
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The target comes from the hit test of the last touched element, not from resultMsg, so
        // it can be null when that touch was not on a link.
        val href = view.hitTestResult.extra
        val targetUrl = href?.toUri()

        return if (targetUrl != null) {
            val url = targetUrl.toString()
            // Everything from the first "?" on is dropped, so a link like page?id=5#top loads as
            // page, losing any fragment as well.
            UrlLoader.load(view, url.split("?")[0])
            // Returning true without sending resultMsg means no second WebView is ever created.
            true
        } else {
            false
        }
    }

    /**
     * Matches the app host itself or any subdomain, ignoring case. The leading dot in the suffix
     * check rejects a host that only ends with the same letters, such as one with a prefix glued
     * to the app host.
     */
    private fun isAppHost(uri: Uri?): Boolean {
        val host = uri?.host ?: return false
        val appHost = WebAppHosts.getHost()
        return host.equals(appHost, ignoreCase = true) ||
            host.endsWith(".$appHost", ignoreCase = true)
    }

    override fun onHideCustomView() {
        container.visibility = View.INVISIBLE
        container.removeAllViews()
        webView.visibility = View.VISIBLE
        // The page is told the custom view is gone only after the WebView is visible again.
        customViewCallback?.onCustomViewHidden()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest) {
        // Requests from any other origin, including one without a host, are refused before any
        // permission is checked.
        if (!isAppHost(request.origin)) {
            request.deny()
            return
        }
        // Only permissions the app does not already hold are collected, so with both camera and
        // microphone granted the list stays empty and the request is granted at once.
        val permissions = ArrayList<String>()
        val activity = permissionHelper.activity
        if (request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.CAMERA)
        }
        if (request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        // When a runtime permission is missing, the request waits for the user's answer to the
        // launcher (onPermissionsResult).
        if (permissions.isNotEmpty()) {
            pendingPermissionRequest = request
            ActivityLaunchers.permissionLauncher?.launch(permissions.toTypedArray())
        } else request.grant(request.resources)
    }

    /**
     * Grants the waiting media request when the user gave every permission asked for, else denies it
     * (also for an empty answer, as when the system cancels the request).
     */
    fun onPermissionsResult(granted: Map<String, Boolean>) {
        // For example, an answer of camera true and microphone false denies the whole request.
        // Clearing the field afterwards makes a repeated result a no-op.
        pendingPermissionRequest?.run { if (granted.isNotEmpty() && granted.values.all { it }) grant(resources) else deny() }
        pendingPermissionRequest = null
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // The WebView is hidden while the custom view fills the container, and the callback is
        // kept so onHideCustomView can answer it.
        webView.visibility = View.INVISIBLE
        container.addView(view)
        container.visibility = View.VISIBLE
        customViewCallback = callback
    }

    override fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        mediaSelector.apply {
            // The callback and params must be on the selector before FileChooserTask runs on the
            // UI thread and reads them. Returning true tells the WebView the app will answer
            // filePathCallback itself.
            this.filePathCallback = filePathCallback
            chooserParams = fileChooserParams
        }.activity.runOnUiThread(
            FileChooserTask(12, mediaSelector)
        )
        return true
    }
}
