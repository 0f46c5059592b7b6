package com.draneno.com.ui.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.splashscreen.SplashScreenViewImpl
import app.dispatch.CallbackAdapter
import app.dispatch.UrlLoadTask
import bridge.BridgeCommand
import callback.BridgeCallback
import com.airbnb.lottie.LottieAnimationView
import com.draneno.com.R
import com.draneno.com.core.util.MediaSelector
import com.draneno.com.core.util.Signals
import com.draneno.com.core.util.WebAppHosts
import com.draneno.com.core.util.WebViewHelper
import com.draneno.com.data.repository.ChangeInputModeRepository
import com.draneno.com.data.repository.DeviceInfoJsonRepository
import com.draneno.com.data.repository.FcmTokenAndLinkRepository
import com.draneno.com.data.repository.NativeActionHandler
import com.draneno.com.data.repository.SmsOtpCodeRepository
import com.draneno.com.data.repository.VpnStatusRepository
import com.draneno.com.data.repository.WebViewActionRepository
import com.draneno.com.ui.MainViewModel
import com.google.firebase.messaging.FirebaseMessaging
import components.SharedCallbacks
import di.ActivityLaunchers
import kotlin.reflect.full.NotificationPermission
import launcher.PermissionLaunchers
import loaders.UrlLoader
import org.json.JSONObject
import permissions.PermissionHandlers
import platform.SplashScreenViewProvider
import webview.ChromeClient
import webview.ErrorWebViewClient

/**
 * The app's one screen: the web app in a WebView, under a splash until the page says it is ready.
 * The page calls the bridge commands through `AndroidBridge.postMessage(type, data)`.
 */
class MainActivity : ComponentActivity() {
    lateinit var lottieAnimationView: LottieAnimationView
    lateinit var tvVersionName: TextView
    private lateinit var webView: WebView
    private lateinit var viewModel: MainViewModel
    private lateinit var commands: Map<String, BridgeCommand>

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)!!
        lottieAnimationView = findViewById(R.id.lottieAnimationView)!!
        tvVersionName = findViewById(R.id.tvVersionName)!!
        val helper = WebViewHelper(this, webView)
        WebViewHelper.instance = helper
        FirebaseMessaging.getInstance().token.addOnCompleteListener(CallbackAdapter(10, helper))
        // Events for the page go through the view model, which sends them with WebBridgeDataSource.
        val callback = BridgeCallback { type, data -> viewModel.dispatchWebEvent(this, webView, type, data) }

        // Each SharedCallbacks kind hands its result on: 14 a permission map, 16 a Boolean, 15 an ActivityResult
        // (to the handler that FileChooserTask sets).
        PermissionLaunchers.videoRecordLauncher = registerForActivityResult(RequestMultiplePermissions(), SharedCallbacks(14))
        // The page's media request is answered by the chrome client, and the page hears the result too.
        lateinit var chromeClient: ChromeClient
        ActivityLaunchers.permissionLauncher = registerForActivityResult(RequestMultiplePermissions()) {
            chromeClient.onPermissionsResult(it); SharedCallbacks(14).onActivityResult(it)
        }
        PermissionHandlers.multiplePermissionsHandler = { callback("permissionsResult", JSONObject(it).toString()) }
        NotificationPermission.launcher = registerForActivityResult(RequestPermission(), SharedCallbacks(16))
        NotificationPermission.resultHandler = { callback("notificationPermissionResult", it.toString()) }
        val mediaSelector = MediaSelector(this, registerForActivityResult(StartActivityForResult(), SharedCallbacks(15)))

        val settings = helper.settingsConfiguration.value
        chromeClient = ChromeClient(
            webView, findViewById(R.id.fullscreenContainer)!!, mediaSelector, settings.permissionHelper.value
        )
        webView.webChromeClient = chromeClient
        // The WebView shows once its page has painted (not for a page whose host lookup failed).
        webView.visibility = View.INVISIBLE
        webView.webViewClient = ErrorWebViewClient(this) { webView.visibility = View.VISIBLE }

        commands = ((0..22).map { WebViewActionRepository(this, it) } + listOf(
            ChangeInputModeRepository(this), DeviceInfoJsonRepository(0), DeviceInfoJsonRepository(1),
            FcmTokenAndLinkRepository(callback), FcmTokenAndLinkRepository(webView),
            NativeActionHandler(0), NativeActionHandler(1), NativeActionHandler(2),
            SmsOtpCodeRepository(this, callback), VpnStatusRepository(this)
        )).associateBy { it.type }
        webView.addJavascriptInterface(this, "AndroidBridge")

        viewModel = MainViewModel(application)
        // An update found by the flavor's check is told to the page.
        viewModel.updateLiveData.observeForever { if (it?.hasBazaarUpdate == true) callback("hasBazaarUpdate", "true") }
        viewModel.checkForAppUpdate()

        // The page's "ready" sets the notifier; the splash then plays its animation and goes.
        val splashView = findViewById<View>(R.id.splashView)!!
        val splash = SplashScreenViewProvider(SplashScreenViewImpl(splashView))
        Signals.notifier.observeForever {
            if (it == true && splashView.parent != null) UrlLoadTask(splash, 4, CallbackAdapter(4, this)).run()
        }
        UrlLoader.load(webView, WebAppHosts.getBaseUrl())
    }

    /** Runs the command that [type] names with the page's [data]; its result comes back as a string. */
    @JavascriptInterface
    fun postMessage(type: String, data: String): String? = runCatching {
        val command = commands[type] ?: return null
        command.execute(
            when (type) {
                "changeInputMode" -> data.toBoolean()
                "showNotification", "showToast", "smsOtpCodeReceived" -> JSONObject(data)
                else -> data
            }
        )?.toString()
    }.getOrElse { it.message }

    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }
}
