/*
 * Exercises the app's push-message service, its web view clients and its SMS receiver directly,
 * calling their callbacks with hand-built inputs instead of real platform events. Req stands in
 * for a web permission request and records what it was granted. req() builds a WebResourceRequest
 * through a dynamic proxy. Results are read back from shadows, the last evaluated script, or the
 * activity's started intents. Tests that need the page use start() and idle() from AppTestBase.
 */
package com.draneno.com

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.draneno.com.receivers.SmsReceiver
import com.draneno.com.services.FCM
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ServicesTest : AppTestBase() {
    /**
     * Records either grant's resource list or the text "deny" in got; null means no answer yet.
     */
    class Req(o: String) : PermissionRequest() {
        val u: Uri = Uri.parse(o); var got: Any? = null
        override fun getOrigin() = u
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
        override fun grant(r: Array<String>) { got = r.toList() }
        override fun deny() { got = "deny" }
    }
    /**
     * isForMainFrame answers main and every other method answers the parsed URI, so only that flag
     * and the URL carry meaning.
     */
    private fun req(u: String, main: Boolean = true) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java))
        { _, m, _ -> if (m.name == "isForMainFrame") main else Uri.parse(u) } as WebResourceRequest
    private val nm get() = app.getSystemService(NotificationManager::class.java)!!

    // A push message shows its notification; a message with text only in its notification payload falls back to it.
    @Test fun pushMessageShowsNotification() {
        val fcm = Robolectric.setupService(FCM::class.java)
        // Carries both a data payload and a notification payload; the data fields win when
        // present.
        fcm.onMessageReceived(RemoteMessage(mapOf("title" to "T", "body" to "B", "desc" to "D", "line1" to "L1", "line3" to "L3",
            "button" to "Open", "click_action" to "GO"), RemoteMessage.Notification("NT", "NB", null)))
        var n = shadowOf(nm).allNotifications.single(); var s = shadowOf(n)
        // line1 and line3 become the expanded text lines; no line2 is sent.
        assertEquals("T", s.contentTitle); assertEquals("B", s.contentText); assertEquals(listOf("L1", "L3"), s.textLines.map { "$it" })
        assertEquals("Open", n.actions.single().title)
        // The tap intent keeps the data map's text under notificationData.
        assertTrue(shadowOf(n.contentIntent).savedIntent.getStringExtra("notificationData")!!.contains("click_action=GO"))
        nm.cancelAll()
        // An empty data title falls back to the notification's title and body, desc becomes the
        // big text, and no button leaves no actions.
        fcm.onMessageReceived(RemoteMessage(mapOf("title" to "", "desc" to "D"), RemoteMessage.Notification("NT", "NB", null)))
        n = shadowOf(nm).allNotifications.single(); s = shadowOf(n)
        assertEquals("NT", s.contentTitle); assertEquals("NB", s.contentText); assertEquals("D", s.bigText); assertNull(n.actions)
    }

    // A new FCM token reaches the page.
    @Test fun newTokenReachesPage() {
        val a = start()
        Robolectric.setupService(FCM::class.java).onNewToken("t2"); idle()
        assertEquals(ev("fcmTokenReceived", "t2"), a.js)
    }

    // Chrome client: new window, permission requests and their answers, file chooser, full-screen view.
    @Test fun chromeClient() {
        val a = start(); val w = a.wv; val c = w.webChromeClient!!; val sa = shadowOf(a)
        // The new window reads the link target from the hit test result.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://m.app.example/p?q=1"))
        assertTrue(c.onCreateWindow(w, false, true, Message.obtain()))
        // The query part is dropped before loading.
        assertEquals("https://m.app.example/p", shadowOf(w).lastLoadedUrl)
        // Origins off the page's host are denied at once, including one whose host merely ends
        // with the same letters.
        for (o in listOf("https://evil.example", "https://evilm.app.example")) Req(o).let { c.onPermissionRequest(it); assertEquals("deny", it.got) }
        // The user's answer grants the waiting request, or denies it when a permission is refused.
        for ((answer, want) in listOf(intArrayOf(0, -1) to "deny", intArrayOf(0, 0) to listOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE))) {
            // Without the runtime permissions, an own-origin request waits with got still null,
            // while camera and microphone are asked for with code 2.
            val b = start(); val own = Req("https://m.app.example"); b.wv.webChromeClient!!.onPermissionRequest(own); assertNull(own.got)
            shadowOf(b).lastRequestedPermission.let { assertEquals(2, it.requestCode); assertEquals(listOf(CAMERA, RECORD_AUDIO), it.requestedPermissions.toList()) }
            // Any refused permission denies the waiting request; all granted grants its resources.
            b.onRequestPermissionsResult(2, arrayOf(CAMERA, RECORD_AUDIO), answer); assertEquals(want, own.got)
        }
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO)
        // With both permissions held, a subdomain of the page's host is granted every resource at
        // once.
        Req("https://a.m.app.example").let { c.onPermissionRequest(it); assertEquals(it.resources.toList(), it.got) }
        var got: Array<Uri>? = null; val uri = Uri.parse("content://x/1")
        // The chooser returns true and starts the params' intent for a result.
        assertTrue(c.onShowFileChooser(w, { got = it }, object : FileChooserParams() {
            override fun getMode() = 0; override fun getAcceptTypes() = arrayOf("*/*"); override fun isCaptureEnabled() = false
            override fun getTitle() = null; override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }))
        val r = sa.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.action)
        // An OK result with data passes that URI to the callback after idle().
        sa.receiveResult(r.intent, Activity.RESULT_OK, Intent().setData(uri)); idle()
        assertEquals(listOf(uri), got?.toList())
        val v = View(a); var hidden = false; val box = a.findViewById<ViewGroup>(R.id.fullscreenContainer)!!
        // The custom view goes into the full-screen container, and the web view is hidden until
        // onHideCustomView.
        c.onShowCustomView(v) { hidden = true }
        assertEquals(View.VISIBLE, box.visibility); assertSame(v, box.getChildAt(0)); assertEquals(View.INVISIBLE, w.visibility)
        c.onHideCustomView()
        // Hiding empties the container, shows the web view and calls the callback.
        assertEquals(0, box.childCount); assertEquals(View.VISIBLE, w.visibility); assertTrue(hidden)
    }

    // Web view client: errors reach the page, a failed lookup keeps its page hidden (not a sub-resource's, nor the next
    // page), tel:/mailto: open outside, or do nothing with no app for them.
    @Test fun webViewClient() {
        val a = start(); val w = a.wv; val c = w.webViewClient; val sa = shadowOf(a)
        // A committed page is visible within 500 ms.
        c.onPageCommitVisible(w, null); idle(500); assertEquals(View.VISIBLE, w.visibility)
        c.onReceivedHttpError(w, req("https://m.app.example"), WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null)); idle()
        assertEquals(ev("webViewError", """{"code":404,"description":"Not Found"}"""), a.js)
        val lookup = object : WebResourceError() { override fun getErrorCode() = -2; override fun getDescription() = "lookup" }
        // Hides the view, commits a page and returns the visibility 500 ms later.
        fun shown(): Int { w.visibility = View.INVISIBLE; c.onPageCommitVisible(w, null); idle(500); return w.visibility }
        c.onReceivedError(w, req("https://cdn.example/a.js", false), lookup); idle()
        // A sub-resource error sends no event, so the last script is still the 404, and it does
        // not hide the page.
        assertEquals(ev("webViewError", """{"code":404,"description":"Not Found"}"""), a.js); assertEquals(View.VISIBLE, shown())
        c.onReceivedError(w, req("https://m.app.example"), lookup); idle()
        assertEquals(ev("webViewError", """{"code":-2,"description":"lookup"}"""), a.js)
        // A main-frame lookup error keeps the next committed page hidden, until a new page starts.
        assertEquals(View.INVISIBLE, shown())
        c.onPageStarted(w, "https://m.app.example", null); assertEquals(View.VISIBLE, shown())
        for (u in listOf("tel:123", "mailto:a@b.example")) {
            // tel: and mailto: are opened with ACTION_VIEW outside the web view.
            assertTrue(c.shouldOverrideUrlLoading(w, req(u)))
            sa.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(u, it.dataString) }
        }
        assertFalse(c.shouldOverrideUrlLoading(w, req("https://m.app.example/a")))
        // With checkActivities on, nothing resolves, yet the URL is still consumed and no activity
        // starts.
        shadowOf(app).checkActivities(true); assertTrue(c.shouldOverrideUrlLoading(w, req("tel:123"))); assertNull(sa.nextStartedActivity)
    }

    // An SMS naming the PROD domain hands its code on; one naming another domain, or a too short code, is ignored.
    @Test fun smsReceiver() {
        val r = SmsReceiver(); val got = mutableListOf<String>(); r.onCodeReceived = { got += it }
        // The texts are a wrong domain, a two-digit code, and a five-digit code with other case
        // and wording; only the last is passed on.
        for (t in listOf("code #4321 draneno.pro", "code #12 draneno.ir", "Code #98765 at draneno.ir")) r.onReceive(app, sms(t))
        assertEquals(listOf("98765"), got)
    }
}
