/*
 * Drives MainActivity under Robolectric through its web bridge. Each test starts an activity with
 * start(), sends message types through postMessage, and then checks one of four things: the
 * returned string, the window, system services through their shadows, or the last script the web
 * view evaluated. AppTestBase holds the helpers shared with the other test classes. start() stubs
 * the update-check bind and resets the notifier before building, idle() advances the main looper,
 * and ev() builds the exact event call the page should receive. Work the activity posts shows up
 * only after idle(), so checks on js follow it.
 */
package com.draneno.com

import android.Manifest.permission.*
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION
import android.view.View
import android.view.WindowManager.LayoutParams.*
import android.webkit.WebView
import android.widget.Toast
import com.draneno.com.core.util.Signals
import com.draneno.com.ui.view.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.airbnb.lottie.RenderMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.Serializable
import java.time.Duration

abstract class AppTestBase {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Moves the main looper clock forward by ms and runs what falls due; 0 runs only tasks already
     * due, so delayed posts need a larger ms.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** Starts MainActivity; the Bazaar bind finds [bazaar], or no service. */
    fun start(bazaar: IBinder? = null): MainActivity {
        val bind = Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND")
        // Without a binder, the bind for this action fails; with one, the package-scoped intent is
        // answered with that binder and component.
        if (bazaar == null) shadowOf(app).declareActionUnbindable(bind.action)
        else shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setPackage("com.farsitel.bazaar"),
            ComponentName("com.farsitel.bazaar", "UpdateCheckService"), bazaar)
        // The shadow then does not call onServiceDisconnected when the activity unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        // Reset before every build so a value left by an earlier start does not carry over.
        Signals.notifier.setValue(false)
        // setup() runs the activity from create through resume, so the first URL load has already
        // happened when this returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    val MainActivity.wv: WebView get() = findViewById(R.id.webView)!!
    val MainActivity.js: String? get() = shadowOf(wv).lastEvaluatedJavascript
    /**
     * No escaping is applied, so it only matches values free of single quotes and backslashes.
     */
    fun ev(t: String, d: String) = "javascript:AndroidWebViewProxy.callEventCallbacks('$t','$d')"
    /** An SMS_RECEIVED intent with one SMS-DELIVER PDU (UCS-2 text). */
    fun sms(text: String): Intent {
        val ud = text.toByteArray(Charsets.UTF_16BE)
        // The last header byte is the user-data length taken from ud.size, so a 28-character text
        // gives 56.
        val pdu = byteArrayOf(0, 4, 4, 0x81.toByte(), 0x21, 0x43, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, ud.size.toByte()) + ud
        // The PDU is wrapped in an Object array under pdus with format 3gpp, as SMS_RECEIVED
        // intents carry them.
        return Intent(SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu) as Serializable).putExtra("format", "3gpp")
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTestBase() {
    // Start loads the base URL; the page's ready, called off the main thread as a WebView does, ends the splash
    // on the main thread with the version label.
    @Test fun startsAndReadyEndsSplash() {
        val a = start()
        assertEquals("https://m.app.example", shadowOf(a.wv).lastLoadedUrl)
        assertNotNull(a.findViewById<View>(R.id.splashView))
        val lottie = a.lottieAnimationView
        // Called on a joined thread; r starts as "x", so assertNull shows the call returned null
        // rather than never ran.
        var r: String? = "x"; Thread { r = a.postMessage("ready", "") }.apply { start(); join() }
        // Merge paths are still off before idle(), so the splash step was posted to the main
        // looper, not run on the calling thread.
        assertFalse(lottie.lottieDrawable.enableMergePaths); idle(); assertNull(r)
        assertEquals(listOf(true, RenderMode.HARDWARE, "data.json", "version 1.0.7", false),
            listOf(lottie.lottieDrawable.enableMergePaths, lottie.renderMode, lottie.animationName, a.tvVersionName.text.toString(), lottie.isAnimating))
        // After 300 ms the splash view is removed and the animation has started.
        idle(300)
        assertNull(a.findViewById<View>(R.id.splashView))
        assertTrue(lottie.isAnimating)
    }

    // Window bridge types: colours, dark mode, input mode, app/device info, debugging, VPN, unknown type.
    @Test fun windowAndInfoCommands() {
        val a = start()
        fun p(t: String, d: String = "") = a.postMessage(t, d)
        // The colour parses with or without a leading '#'.
        p("changeNavigationBarColor", "FF0000"); p("changeStatusBarColor", "#00FF00")
        assertEquals(Color.RED, a.window.navigationBarColor)
        assertEquals(Color.GREEN, a.window.statusBarColor)
        // The argument is read case-insensitively and checked in the night bits of uiMode.
        for ((d, m) in listOf("ON" to UI_MODE_NIGHT_YES, "off" to UI_MODE_NIGHT_NO)) {
            p("darkMode", d); assertEquals(m, a.resources.configuration.uiMode and UI_MODE_NIGHT_MASK)
        }
        // Each change answers "true"; only the adjust bits of the soft input mode are compared.
        for ((d, m) in listOf("true" to SOFT_INPUT_ADJUST_RESIZE, "false" to SOFT_INPUT_ADJUST_PAN)) {
            assertEquals("true", p("changeInputMode", d))
            assertEquals(m, shadowOf(a.window).softInputMode and SOFT_INPUT_MASK_ADJUST)
        }
        JSONObject(p("getAppInfo")!!).let {
            assertEquals("com.draneno.com", it["packageName"]); assertEquals("1.0.7", it["versionName"])
            assertEquals(BuildConfig.FLAVOR, it["flavor"])
        }
        assertEquals(35, JSONObject(p("getDeviceInfo")!!)["sdkVersion"])
        // Only "true" enables debugging; any other text answers "false".
        assertEquals("true", p("debuggingMode", "true")); assertEquals("false", p("debuggingMode", "x"))
        assertEquals("false", p("vpnStatus"))
        val cm = a.getSystemService(ConnectivityManager::class.java)!!
        // vpnStatus turns true once the active network's capabilities carry the VPN transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(TRANSPORT_VPN) })
        assertEquals("true", p("vpnStatus"))
        assertNull(p("noSuchType"))
    }

    // Each permission check follows the grants; each request reaches the system and its answer the page.
    @Test fun permissionChecksAndRequests() {
        val a = start(); val sa = shadowOf(a); val sh = shadowOf(app)
        fun p(t: String, d: String = "") = a.postMessage(t, d)
        // The video check reads both camera and microphone.
        val checks = mapOf("checkCameraPermissionAllowed" to arrayOf(CAMERA), "checkMicrophonePermissionAllowed" to arrayOf(RECORD_AUDIO),
            "checkSmsReadPermissionAllowed" to arrayOf(READ_SMS), "checkStoragePermissionAllowed" to arrayOf(READ_MEDIA_IMAGES),
            "checkVideoRecordPermissionAllowed" to arrayOf(CAMERA, RECORD_AUDIO))
        for ((t, ps) in checks) {
            // Grants are removed after each type so the next check starts with none; t labels a
            // failing assertion.
            assertEquals(t, "false", p(t)); sh.grantPermissions(*ps); assertEquals(t, "true", p(t)); sh.denyPermissions(*ps)
        }
        // Camera alone keeps the video check false, so it needs every permission it lists.
        sh.grantPermissions(CAMERA); assertEquals("false", p("checkVideoRecordPermissionAllowed")); sh.denyPermissions(CAMERA)
        assertEquals("false", p("checkPermissionRationale", CAMERA))
        // The rationale check takes the permission as its argument and follows this flag.
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        assertEquals("true", p("checkPermissionRationale", CAMERA))
        val nm = shadowOf(a.getSystemService(NotificationManager::class.java))
        // Notifications count as allowed until the shadow manager reports them disabled.
        assertEquals("true", p("checkNotificationPermissionAllowed"))
        nm.setNotificationsEnabled(false)
        assertEquals("false", p("checkNotificationPermissionAllowed"))
        // Each request type is paired with the request code it must use; SMS and storage share
        // 1414.
        val requests = listOf("requestCameraPermission" to 1212, "requestMicrophonePermission" to 1313, "requestSmsReadPermission" to 1414,
            "requestStoragePermission" to 1414, "requestVideoRecordPermission" to 1, "requestNotificationPermission" to 3)
        // Index-aligned with requests; the SMS request asks for both read and receive.
        val asked = listOf(listOf(CAMERA), listOf(RECORD_AUDIO), listOf(READ_SMS, RECEIVE_SMS), listOf(READ_MEDIA_IMAGES),
            listOf(CAMERA, RECORD_AUDIO), listOf(POST_NOTIFICATIONS))
        for ((i, r) in requests.withIndex()) {
            assertEquals("true", p(r.first))
            // Each request answers "true" at once; what reached the system is read back from the
            // activity shadow.
            val last = sa.lastRequestedPermission
            assertEquals(r.first, r.second, last.requestCode); assertEquals(asked[i], last.requestedPermissions.toList())
        }
        // Code 3 with 0, the granted value, reaches the page as notificationPermissionResult
        // "true".
        a.onRequestPermissionsResult(3, arrayOf(POST_NOTIFICATIONS), intArrayOf(0)); idle()
        assertEquals(ev("notificationPermissionResult", "true"), a.js)
        // Code 1 with -1, the denied value, reaches the page as a JSON map from each permission to
        // its grant.
        a.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(-1)); idle()
        assertEquals(ev("permissionsResult", """{"android.permission.CAMERA":false}"""), a.js)
    }

    // Cache/data clear, app info, links, clipboard, notification and toast.
    @Test fun systemCommands() {
        val a = start(); val sa = shadowOf(a)
        fun p(t: String, d: String = "") = a.postMessage(t, d)
        val f = File(a.cacheDir, "c").apply { writeText("x") }
        assertEquals("true", p("clearAppCache")); assertFalse(f.exists())
        // Seen only through the activity manager shadow's flag, which clearApplicationUserData
        // sets.
        assertEquals("true", p("clearAppData"))
        assertTrue(shadowOf(a.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
        // App info opens the details settings screen with a package: URI.
        assertEquals("true", p("openAppInfo"))
        sa.nextStartedActivity.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action); assertEquals("package:com.draneno.com", it.dataString)
        }
        assertEquals("true", p("openLink", "https://x.example/a"))
        sa.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://x.example/a", it.dataString) }
        assertEquals("true", p("clipboardWrite", "it's")); assertEquals("it's", p("clipboardRead"))
        assertEquals("true", p("showNotification", """{"title":"T","text":"B"}"""))
        shadowOf(shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()).let {
            assertEquals("T", it.contentTitle); assertEquals("B", it.contentText)
        }
        assertEquals("true", p("showToast", """{"text":"hi","mode":"long"}"""))
        assertEquals("hi", ShadowToast.getTextOfLatestToast()); assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // An unknown mode does not answer "true", and the count staying at 1 shows no toast
        // appeared for it.
        assertNotEquals("true", p("showToast", """{"text":"no","mode":"medium"}"""))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    // FCM token and in-app links through the bridge.
    @Test fun tokenAndInAppLinks() {
        val a = start()
        FirebaseMessaging.getInstance().currentToken = "tok"
        // The token is sent through a posted step, so postMessage returns null and the event
        // appears after idle().
        assertNull(a.postMessage("fcmTokenReceived", "")); idle()
        assertEquals(ev("fcmTokenReceived", "tok"), a.js)
        FirebaseMessaging.getInstance().currentToken = null
        // A URL on the page's host loads inside the web view.
        assertEquals("true", a.postMessage("openInAppLink", "https://m.app.example/x")); idle()
        assertEquals("https://m.app.example/x", shadowOf(a.wv).lastLoadedUrl)
        // Text that is not a URL gets this error string instead of "true".
        assertEquals("url is incorrect", a.postMessage("openInAppLink", "not a link"))
    }

    // A token held at start reaches the page.
    @Test fun startSendsHeldToken() {
        FirebaseMessaging.getInstance().currentToken = "t0"
        // The finally clears the token even when the assertion fails.
        try { assertEquals(ev("fcmTokenReceived", "t0"), start().run { idle(); js }) }
        finally { FirebaseMessaging.getInstance().currentToken = null }
    }

    // The SMS code request: the timeout unregisters the receiver; a matching SMS reaches the page.
    @Test fun smsOtpCodeWithTimeout() {
        // n is counted after start, so only the request's own receiver changes it.
        val a = start(); val sh = shadowOf(app); val n = sh.registeredReceivers.size
        // The timeout is an ISO-8601 duration, here 30 seconds.
        a.postMessage("smsOtpCodeReceived", """{"timeout":"PT30S"}"""); idle()
        assertEquals(n + 1, sh.registeredReceivers.size)
        // After 30_000 ms of looper time the receiver is gone without any SMS.
        idle(30_000); assertEquals(n, sh.registeredReceivers.size)
        a.postMessage("smsOtpCodeReceived", "{}"); idle()
        app.sendBroadcast(sms("Your code #123456 draneno.ir")); idle()
        assertEquals(ev("smsOtpCodeReceived", "123456"), a.js)
        // Delivering the code also unregisters the receiver.
        assertEquals(n, sh.registeredReceivers.size)
    }
}
