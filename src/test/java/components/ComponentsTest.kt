/*
 * Runs the project's dispatch components one kind at a time under Robolectric. BridgeDispatchTask
 * is built with a kind number and its arguments and run on the test thread. SharedCallbacks of a
 * kind is asked for the one method that kind serves, such as apply, create, perform, extract or
 * onActivityResult. Each test feeds hand-built platform objects such as cursors, windows, views
 * and executors, then checks the side effect. Static handlers and registries the kinds read are
 * set or cleared inside the test that needs them.
 */
package components

import android.app.Activity
import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.*
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS as NAV
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS as STA
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.fragment.app.*
import app.ui.BridgeDispatchTask
import app.ui.IntentReceiver
import backend.BackendContext
import com.draneno.com.DataBinderMapperImpl
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import com.google.android.material.internal.ApplyInsetsOnAttachListener
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.messaging.FirebaseMessaging
import connection.BoundServiceConnection
import container.DependencyContainer
import emoji.FontRequest
import handlers.ActivityResultHandlers
import observers.Observer
import observers.ObserverTarget
import permissions.PermissionHandlers
import priority.Priority
import service.ServiceClient
import tasks.ResultCallback
import tasks.TaskSource
import version.VersionPublisher
import version.VersionRegistry
import wiring.Key
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cn = ComponentName("p", "c")
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // Runs the task synchronously; h defaults to Unit where a test passes no third argument.
    private fun run(k: Int, t: Any, p: Any, h: Any = Unit) = BridgeDispatchTask(k, t, p, h).run()
    private fun sc(k: Int) = SharedCallbacks(k)

    // Counts requestApplyInsets calls so the listener's request can be checked.
    private class V(c: Context) : View(c) {
        var insets = 0
        override fun requestApplyInsets() { insets++; super.requestApplyInsets() }
    }

    @Test fun kind0IntentReceiptTellsFinishedEvenWhenReceiveThrows() {
        val got = mutableListOf<Any?>(); val i = Intent("x")
        // The receiver gets the intent before the callback reports done.
        run(0, IntentReceiver { got += it }, i, ResultCallback { got += "done" })
        assertEquals(listOf(i, "done"), got)
        // The receiver's exception propagates, yet the callback still runs, as the last entry
        // shows.
        assertThrows(IllegalStateException::class.java) {
            run(0, IntentReceiver { error("bad") }, i, ResultCallback { got += "done2" })
        }
        assertEquals("done2", got.last())
    }

    @Test fun kind1EmojiFontLoadAndMissingProvider() {
        val errs = mutableListOf<Throwable>()
        fun pool() = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        val ex = pool()
        // No provider resolves for the font action, so the callback gets this error and the
        // executor is shut down.
        run(1, FontRequest(app), callbacks.LoadCallback { errs += it }, ex)
        assertEquals("EmojiCompat font provider not available on this device.", errs.single().message)
        assertTrue(ex.isShutdown)
        // A system-flagged provider answering the font action, so loading can proceed.
        val ri = ResolveInfo().apply { providerInfo = ProviderInfo().apply {
            authority = "fonts"; applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM } } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ri)
        val ex2 = pool()
        run(1, FontRequest(app), callbacks.LoadCallback { errs += it }, ex2)
        // With a provider, no new error arrives and the executor stays running until the test
        // shuts it down.
        assertEquals(1, errs.size); assertFalse(ex2.isShutdown); ex2.shutdown()
    }

    @Test fun kinds2And3FragmentOperationsAppliedOnceAndTransitionEnded() {
        val v = View(app); val op = Operation(Operation.State.GONE, Operation.Fragment().apply { mView = v })
        val waiting = mutableListOf(op)
        // Kind 2 applies the operation's state to its fragment view and removes it from the
        // waiting list.
        run(2, waiting, op)
        assertEquals(View.GONE, v.visibility); assertTrue(waiting.isEmpty())
        // Once the operation is no longer waiting, running it again leaves the view alone.
        v.visibility = View.VISIBLE; run(2, waiting, op)
        assertEquals(View.VISIBLE, v.visibility)
        val fl = FrameLayout(app); val child = View(app); val info = AnimationInfo()
        // A view in a started transition keeps its parent after removeView.
        fl.addView(child); fl.startViewTransition(child); fl.removeView(child)
        assertSame(fl, child.parent)
        // Kind 3 ends the transition, detaching the child, and marks the animation info completed.
        run(3, SpecialEffectsController(fl), child, info)
        assertNull(child.parent); assertTrue(info.completed)
    }

    @Test fun kind4JavascriptCallEscapesQuotesBackslashesAndLineBreaks() {
        val a = activity(); val wv = WebView(a)
        // Single quote, backslash, newline and carriage return each gain a backslash escape.
        WebBridgeDataSource(a, wv).sendToWeb("it's", "a\\b\nc\rd")
        assertEquals("javascript:AndroidWebViewProxy.callEventCallbacks('it\\'s','a\\\\b\\nc\\rd')",
            shadowOf(wv).lastEvaluatedJavascript)
        // A null event type becomes an empty string.
        WebBridgeDataSource(a, wv).sendToWeb(null, "x")
        assertEquals("javascript:AndroidWebViewProxy.callEventCallbacks('','x')", shadowOf(wv).lastEvaluatedJavascript)
    }

    @Test fun kinds5And6BarColoursWithLightOrDarkIconsAndMalformedColourLeftAlone() {
        val a = activity(); val w = a.window; val ic = w.insetsController!!
        // A white navigation bar sets the light-navigation appearance bit.
        run(5, a, "#FFFFFF")
        assertEquals(Color.WHITE, w.navigationBarColor); assertEquals(NAV, ic.systemBarsAppearance and NAV)
        // A malformed colour leaves both the colour and the appearance unchanged.
        run(5, a, "bad")
        assertEquals(Color.WHITE, w.navigationBarColor); assertEquals(NAV, ic.systemBarsAppearance and NAV)
        // Red clears the light bit.
        run(5, a, "#FF0000")
        assertEquals(Color.RED, w.navigationBarColor); assertEquals(0, ic.systemBarsAppearance and NAV)
        // Kind 6 does the same for the status bar and its light bit.
        run(6, a, "#FFFFFF")
        assertEquals(Color.WHITE, w.statusBarColor); assertEquals(STA, ic.systemBarsAppearance and STA)
        run(6, a, "#000000")
        assertEquals(Color.BLACK, w.statusBarColor); assertEquals(0, ic.systemBarsAppearance and STA)
        // A too short hex string is ignored.
        run(6, a, "#12")
        assertEquals(Color.BLACK, w.statusBarColor)
    }

    @Test fun kind19ActiveContextsQueryAndCursorCheck() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)")
        // Three contexts with priority numbers and extras; c gets no events below.
        db.execSQL("INSERT INTO transport_contexts VALUES (1,'a',2,'eHk='),(2,'b',0,NULL),(3,'c',1,NULL)")
        db.execSQL("INSERT INTO events (context_id) VALUES (1),(1),(2)")
        // Only contexts with at least one event are returned: a and b, not c.
        val list = (sc(19).apply(db) as List<*>).map { it as BackendContext }.sortedBy { it.backendName }
        assertEquals(listOf("a", "b"), list.map { it.backendName })
        // Stored priorities 2 and 0 map to HIGHEST and DEFAULT.
        assertEquals(listOf(Priority.HIGHEST, Priority.DEFAULT), list.map { it.priority })
        // The extras text comes back as the asserted bytes, and NULL extras stay null.
        assertEquals("xy", String(list[0].extras!!)); assertNull(list[1].extras)
        db.close()
        val c = MatrixCursor(arrayOf("x"))
        // Kind 3 answers whether the cursor has a row: false when empty, true after one row.
        assertEquals(false, sc(3).apply(c))
        c.addRow(arrayOf(1)); assertEquals(true, sc(3).apply(c))
    }

    @Test fun continuationCodesAndComponentCreateKinds() {
        val t = TaskSource().task
        // then gives fixed codes for this task: 403 for kind 2, -1 for kind 0.
        assertEquals(403, sc(2).then(t)); assertEquals(-1, sc(0).then(t))
        val entries = setOf("v")
        // In this stub container, get answers null, setOf answers the entries set, and getProvider
        // throws, so the creates below must not call getProvider.
        val c = object : DependencyContainer {
            override fun get(type: Class<*>) = null
            override fun get(key: Key) = null
            override fun setOf(key: Key) = entries
            override fun getProvider(type: Class<*>) = throw UnsupportedOperationException()
        }
        assertNotNull(sc(0).create(c)); assertNotNull(sc(1).create(c))
        assertSame(FirebaseMessaging.getInstance(), sc(4).create(c))
        // Cleared so the first publisher creates the registry and the second reuses it.
        VersionRegistry.instance = null
        val p1 = sc(5).create(c) as VersionPublisher; val p2 = sc(5).create(c) as VersionPublisher
        assertSame(entries, p1.entries); assertNotNull(p1.registry)
        assertSame(p1.registry, p2.registry); assertSame(VersionRegistry.instance, p1.registry)
        // Kinds 11 to 13 hand out the registrar's background, lite and blocking executors; kind 3
        // hands out the UI executor.
        assertSame(ExecutorsRegistrar.BG_EXECUTOR.get(), sc(11).create(c))
        assertSame(ExecutorsRegistrar.LITE_EXECUTOR.get(), sc(12).create(c))
        assertSame(ExecutorsRegistrar.BLOCKING_EXECUTOR.get(), sc(13).create(c))
        assertSame(UiExecutor.INSTANCE, sc(3).create(c))
    }

    @Test fun observerActions() {
        val got = mutableListOf<String>(); val o = object : Observer {}
        val t = object : ObserverTarget {
            override fun attach(observer: Observer) { got += "attach" }
            override fun detach(observer: Observer) { got += "detach" }
            override fun update(observer: Observer) { got += "update" }
            override fun start() { got += "start" }
            override fun stop() { got += "stop" }
        }
        // Kinds 6 to 10 call attach, detach, update, start and stop, in that order.
        for (k in 6..10) sc(k).perform(t, o)
        assertEquals(listOf("attach", "detach", "update", "start", "stop"), got)
    }

    @Test fun contextValuesAndInstaller() {
        val pm = shadowOf(app.packageManager)
        assertEquals("34", sc(21).extract(app)); assertEquals("24", sc(22).extract(app))
        // With no device-type feature, kind 23 answers empty; watch, then television, are
        // reported, and television wins when both are set.
        assertEquals("", sc(23).extract(app))
        pm.setSystemFeature("android.hardware.type.watch", true); assertEquals("watch", sc(23).extract(app))
        pm.setSystemFeature("android.hardware.type.television", true); assertEquals("tv", sc(23).extract(app))
        // With no installer recorded, kind 20 answers empty; a set name has its space and slash
        // replaced by underscores.
        assertEquals("", sc(20).extract(app))
        app.packageManager.setInstallerPackageName(app.packageName, "my store/x")
        assertEquals("my_store_x", sc(20).extract(app))
    }

    @Test fun activityResultsWithHandlerSetNullAndNullResult() {
        val got = mutableListOf<Any>(); val r = ActivityResult(1, null)
        ActivityResultHandlers.resultHandler = { got += it }
        kotlin.reflect.full.NotificationPermission.resultHandler = { got += it }
        PermissionHandlers.multiplePermissionsHandler = { got += it }
        // Kinds 15 to 17 forward results to their static handlers.
        sc(15).onActivityResult(r); sc(16).onActivityResult(true); sc(17).onActivityResult(mapOf("p" to true))
        // Null results are dropped before reaching a handler.
        sc(15).onActivityResult(null); sc(16).onActivityResult(null); sc(17).onActivityResult(null)
        assertEquals(listOf(r, true, mapOf("p" to true)), got)
        ActivityResultHandlers.resultHandler = null; kotlin.reflect.full.NotificationPermission.resultHandler = null
        PermissionHandlers.multiplePermissionsHandler = null
        // With the handlers cleared, results are dropped without an exception.
        sc(15).onActivityResult(r); sc(16).onActivityResult(false); sc(17).onActivityResult(mapOf<String, Boolean>())
        assertEquals(3, got.size)
    }

    @Test fun clientConnectionPostsConnectedAndDisconnectedTasks() {
        val client = ServiceClient(ServiceClient.Logger("t"), Handler(Looper.getMainLooper()))
        val c = BoundServiceConnection(1, client); val b = Binder()
        // The connection posts to the client's handler, so the binder arrives only after idle.
        c.onServiceConnected(cn, b); assertNull(client.binder)
        idle(); assertSame(b, client.binder)
        // Disconnect is posted too: the binder stays until the looper runs.
        c.onServiceDisconnected(cn); assertSame(b, client.binder)
        idle(); assertNull(client.binder)
    }

    @Test fun attachListenerRemovesItselfAndRequestsInsets() {
        val a = activity(); val v = V(a); v.addOnAttachStateChangeListener(ApplyInsetsOnAttachListener())
        a.setContentView(v); idle()
        // The first attach requests insets once.
        assertEquals(1, v.insets)
        (v.parent as FrameLayout).removeView(v); a.setContentView(v); idle()
        // The listener removed itself, so attaching again requests nothing more.
        assertEquals(1, v.insets)
    }

    @Test fun dataBinderMapperListsBaseAdapters() {
        val l = DataBinderMapperImpl().collectDependencies()
        // Only the base-adapters mapper is listed.
        assertEquals(1, l.size)
        assertTrue(l[0] is androidx.databinding.library.baseAdapters.DataBinderMapperImpl)
    }
}
