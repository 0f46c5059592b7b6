/*
 * Robolectric tests that drive CallbackAdapter and UrlLoadTask, whose integer argument picks the
 * behavior under test. Each test checks the effect through an in-memory EventStore, staged task
 * objects, shadows of the main looper, WebView and services, or recorded callbacks. Helpers build
 * a store with a one-hour window and an injectable clock, and turn query rows into strings so
 * whole tables compare as lists.
 */
package app.dispatch

import activity.Guard
import android.app.Activity
import android.app.job.JobParameters
import android.content.*
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.*
import android.os.Process
import android.webkit.WebView
import androidx.fragment.app.Operation
import androidx.profileinstaller.ProfileInstallerInitializer
import callback.BridgeCallback
import com.draneno.com.core.util.*
import com.draneno.com.data.repository.*
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.concurrent.*
import com.google.firebase.messaging.FirebaseMessaging
import com.rudderstack.android.repository.Dao
import container.DependencyContainer
import environment.*
import fonts.FontCallback
import installations.InstallationIdProvider
import loaders.UrlLoader
import messaging.*
import metrics.LogStoreState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import persistence.EventStore
import platform.*
import scheduling.*
import store.StoreConfig
import tasks.*
import wiring.Key
import java.io.IOException
import java.util.concurrent.*
import java.util.concurrent.locks.ReentrantLock
import inject.Result as Src

@RunWith(RobolectricTestRunner::class)
class DispatchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())
    private val fm get() = FirebaseMessaging.getInstance()
    private fun err(f: () -> Any?) = runCatching(f).exceptionOrNull()
    private fun act() = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each call builds a separate store with a one-hour window; the clock lambda lets a test fix
     * or move its current time.
     */
    private fun store(clock: EventStore.Clock) = EventStore(app, clock, StoreConfig(3_600_000L), null)
    /**
     * Each row becomes its columns joined by commas, with '-' for SQL NULL; use closes the cursor.
     */
    private fun rows(db: SQLiteDatabase, sql: String) = db.rawQuery(sql, null).use { c ->
        buildList { while (c.moveToNext()) add((0 until c.columnCount).joinToString(",") { c.getString(it) ?: "-" }) }
    }

    // Kind 17: old events counted per transport as MESSAGE_TOO_OLD and deleted.
    @Test fun cleanupExpiresOldEvents() {
        // The clock reads 10,000,000 and the window is 3,600,000, so the cutoff is 6,400,000.
        val s = store { 10_000_000L }; val db = s.getDatabase()
        // Three rows fall below the cutoff: a at 100 and 6,399,999, and b at 5. The row for a at
        // exactly 6,400,000 is kept, which pins the boundary.
        db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1,'a',100),(1,'a',6399999),(1,'b',5),(1,'a',6400000),(1,'b',9000000)")
        assertEquals(3, CallbackAdapter(17, s).execute())
        assertEquals(listOf("a,6400000", "b,9000000"), rows(db, "SELECT transport_name, timestamp_ms FROM events ORDER BY _id"))
        // Rows are log_source, reason ordinal, count: a lost 2 and b lost 1, both under ordinal 1.
        assertEquals(listOf("a,1,2", "b,1,1"), rows(db, "SELECT * FROM log_event_dropped ORDER BY log_source"))
    }

    // Kind 16 loads the drops; kind 18 clears them and stamps the upload time.
    @Test fun metricsLoadAndReset() {
        // now is a captured var, so later assignments move the store's clock between steps.
        var now = 1000L
        // Opening the database runs onCreate at 1000, which becomes the metrics window start.
        val s = store { now }; val db = s.getDatabase()
        // Both drops for a share a reason and merge into one row of 5, because the
        // insert-or-ignore then add keeps one row per source and reason.
        s.recordLogEventDropped(2, MESSAGE_TOO_OLD, "a"); s.recordLogEventDropped(3, MESSAGE_TOO_OLD, "a"); s.recordLogEventDropped(1, CACHE_FULL, "b")
        now = 5000L
        val m = CallbackAdapter(16, s).execute() as LogStoreState
        // The window runs from the stored start, 1000, to the clock at load time, 5000.
        assertEquals(listOf(1000L, 5000L), listOf(m.windowStartMs, m.windowEndMs))
        assertEquals(mapOf("a" to listOf("5 MESSAGE_TOO_OLD"), "b" to listOf("1 CACHE_FULL")),
            m.drops.mapValues { e -> e.value.map { "${it.eventsDroppedCount} ${it.reason}" } })
        now = 7000L
        // Kind 18 returns null, empties the drop table and moves the window start to the clock,
        // 7000.
        assertNull(CallbackAdapter(18, MetricsUploader(s)).execute())
        assertEquals(listOf<String>(), rows(db, "SELECT * FROM log_event_dropped"))
        assertEquals(listOf("7000"), rows(db, "SELECT last_metrics_upload_ms FROM global_log_event_state"))
    }

    // Notifier kind: each context with events is scheduled once.
    @Test fun notifierSchedulesActiveContexts() {
        val s = store { 0L }; val db = s.getDatabase()
        // Context 3 has no events and must not be scheduled; priority column 2 decodes to HIGHEST.
        db.execSQL("INSERT INTO transport_contexts VALUES (1,'cct',0,NULL),(2,'fl',2,'AQI='),(3,'idle',1,NULL)")
        db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1,'x',1),(1,'x',2),(2,'y',3)")
        val got = mutableListOf<String>()
        assertNull(CallbackAdapter(19, Notifier(s) { c, n, f -> got += "${c.backendName} ${c.priority} ${c.extras?.toList()} $n $f" }).execute())
        // Sorted because call order is not asserted; context 1 has two events but still gets one
        // call, with attempt 1 and force false.
        assertEquals(listOf("cct DEFAULT null 1 false", "fl HIGHEST [1, 2] 1 false"), got.sorted())
    }

    // then(): a token Bundle becomes the token or the matching failure.
    @Test fun tokenBundleRules() {
        // Each case stages a task by setting its public fields directly, so incomplete, canceled
        // and failed states can be built without setResult.
        fun then(set: CompletableTask.() -> Unit) = runCatching { CallbackAdapter(0, TokenClient()).then(CompletableTask().apply(set)) }
        fun done(vararg kv: Pair<String, String>) = then { complete = true; result = Bundle().apply { kv.forEach { putString(it.first, it.second) } } }
        fun msg(r: kotlin.Result<Any?>) = r.exceptionOrNull().let { "${it?.javaClass?.simpleName}:${it?.message}" }
        // registration_id wins over other keys; without it, unregistered is returned even when
        // error is present.
        assertEquals(listOf("t1", "u"), listOf(done("registration_id" to "t1", "unregistered" to "u").getOrThrow(), done("unregistered" to "u", "error" to "RST").getOrThrow()))
        val io = "IOException:"; val na = io + "SERVICE_NOT_AVAILABLE"
        // Error RST maps to INSTANCE_ID_RESET, while other error text such as TOO_MANY passes
        // through. An empty Bundle and a null result both give SERVICE_NOT_AVAILABLE. An
        // incomplete or canceled task fails with a state exception instead.
        assertEquals(listOf(io + "INSTANCE_ID_RESET", io + "TOO_MANY", na, na, "IllegalStateException:Task is not yet complete", "CancellationException:Task is already canceled."),
            listOf(done("error" to "RST"), done("error" to "TOO_MANY"), done(), then { complete = true }, then { }, then { complete = true; canceled = true }).map(::msg))
        val e = IOException("io")
        // An IOException from the task comes back as the same object.
        assertSame(e, then { complete = true; exception = e }.exceptionOrNull())
        val bad = then { complete = true; exception = IllegalArgumentException() }.exceptionOrNull()
        // Any other failure is wrapped in RuntimeExecutionException, with the original as cause.
        assertTrue(bad is RuntimeExecutionException && bad.cause is IllegalArgumentException)
    }

    // create(): kind 0 returns its target; others build EnvironmentInfo.
    @Test fun componentFactory() {
        val ex = Executor {}; val ua = Src { "ua" }; val k = Key.of(Executor::class.java)
        // The stub returns the app for Context, an InstallationIdProvider for every other class,
        // the executor only for key k, and the user agent only for UserAgentProvider.
        val c = object : DependencyContainer {
            override fun get(type: Class<*>): Any? = if (type == Context::class.java) app else InstallationIdProvider(app)
            override fun get(key: Key): Any? = if (key == k) ex else null
            override fun setOf(key: Key): Set<*> = if (key == Key.of(BlockingDispatcher::class.java)) setOf("d") else setOf<Any>()
            override fun getProvider(type: Class<*>) = if (type == UserAgentProvider::class.java) ua else Src { null }
        }
        // Kind 0 returns the object it wraps, here the container itself.
        assertSame(c, CallbackAdapter(0, c).create(c))
        val e = CallbackAdapter(1, k).create(c) as EnvironmentInfo
        assertEquals(listOf(app, InstallationIdProvider(app).id(), setOf("d"), ua, ex), listOf(e.context, e.installationId, e.dispatchers, e.userAgent, e.executor))
    }

    // onComplete kinds 5/6/7/10/11; a failed task sends nothing.
    @Test fun taskCompleteCallbacks() {
        // failed stages a result together with an exception, so the callbacks must check for
        // success and not just for a result.
        val ok = CompletableTask().apply { setResult("tok") }
        val failed = CompletableTask().apply { complete = true; result = "tok"; exception = IOException() }
        // Flag 1 is a partial wake lock, acquired so kind 5 has something to release.
        val lock = app.getSystemService(PowerManager::class.java)!!.newWakeLock(1, "t").apply { acquire() }
        GcmIntentHelper.wakeLock = lock
        CallbackAdapter(5, Intent().putExtra(GcmIntentHelper.WAKEFUL_EXTRA, true)).onComplete(ok)
        var cancels = 0
        // Kind 6 on a failed task calls the controller with null once, counted as a cancel.
        CallbackAdapter(6, ControllerHolder { if (it == null) cancels++ }).onComplete(failed)
        val pool = ScheduledThreadPoolExecutor(1); val f = pool.schedule(Runnable {}, 1, TimeUnit.HOURS)
        // The pool is shut down right after kind 7 so the hour-long schedule leaves no thread
        // behind.
        CallbackAdapter(7, f).onComplete(ok); pool.shutdownNow()
        assertEquals(listOf(false, 1, true), listOf(lock.isHeld, cancels, f.isCancelled))
        val a = act(); val wv = WebView(a); val h = WebViewHelper(a, wv)
        // main.idle runs the posted work; with a failed task no script is evaluated, so the last
        // script stays null.
        CallbackAdapter(10, h).onComplete(failed); main.idle(); val none = shadowOf(wv).lastEvaluatedJavascript
        CallbackAdapter(10, h).onComplete(ok); main.idle()
        assertEquals(listOf(null, true), listOf(none, "callEventCallbacks('fcmTokenReceived','tok')" in shadowOf(wv).lastEvaluatedJavascript))
        val sent = mutableListOf<String>()
        val repo = FcmTokenAndLinkRepository(BridgeCallback { t, d -> sent += "$t $d" })
        // A null current token sends nothing, so only the run with T reaches the bridge; the token
        // is reset afterward for later tests.
        fm.currentToken = null; repo.execute(null)
        fm.currentToken = "T"; repo.execute(null); fm.currentToken = null
        assertEquals(listOf("fcmTokenReceived T"), sent)
    }

    // onSuccess kind 3 syncs topics only if needed, others call; e() cancels.
    @Test fun successAndCancelListeners() {
        // Runs kind 3 once with the given auto-init flag, topic and scheduled state, and returns
        // how often the sync task ran once the executor drained.
        fun sync(enabled: Boolean, topic: String?, scheduled: Boolean): Int {
            val ex = ScheduledThreadPoolExecutor(1); var runs = 0
            val d = DataHolder(ex) { runs++ }.apply { topic?.let(topics::add); syncScheduled = scheduled }
            fm.autoInit.enabled = enabled
            // Auto-init is restored in finally so a failing case cannot leave the shared instance
            // disabled.
            try { CallbackAdapter(3, fm).onSuccess(d) } finally { fm.autoInit.enabled = true }
            ex.shutdown(); ex.awaitTermination(5, TimeUnit.SECONDS); return runs
        }
        // Only the first case syncs: auto-init enabled, a pending topic, and no sync yet
        // scheduled; each other case lacks one of these.
        assertEquals(listOf(1, 0, 0, 0), listOf(sync(true, "S!a", false), sync(true, "S!a", true), sync(false, "S!a", false), sync(true, null, false)))
        var got: Any? = null
        CallbackAdapter(1, { o: Any? -> got = o }).onSuccess("v"); assertEquals("v", got)
        val op = Operation(Operation.State.VISIBLE, Operation.Fragment()); CallbackAdapter(0, op).onCancel(); assertTrue(op.canceled)
    }

    // Kinds 0-3: provider set once, lazy set, blocking token fetches.
    @Test fun lazyProviderAndSet() {
        val p = Provider(); var told: Any? = null; p.handler = Provider.Handler { told = it }
        val r = Src { "v" }
        UrlLoadTask(p, 0, r).run()
        // Kind 0 tells the handler the source, stores it as the delegate and clears the handler;
        // get() then reads through to v.
        assertEquals(listOf(r, r, null, "v"), listOf(told, p.delegate, p.handler, p.get()))
        assertEquals("provide() can be called only once.", err { UrlLoadTask(p, 0, r).run() }?.message)
        // With no handler set, the source is still stored and readable.
        val none = Provider().apply { handler = null }; UrlLoadTask(none, 0, r).run(); assertEquals("v", none.get())
        val h = Holder(listOf(Src { 1 }))
        UrlLoadTask(h, 1, Src { 2 }).run()
        // Before the first get(), a new source joins pending (size 2) and values stays null.
        assertEquals(listOf(null, 2), listOf(h.values, h.pending.size))
        assertEquals(setOf(1, 2), h.get())
        UrlLoadTask(h, 1, Src { 3 }).run()
        // Once resolved, a new source's value goes straight into values.
        assertEquals(setOf(1, 2, 3), h.values)
        fun src(owner: Any, kind: Int) = TaskSource().also { UrlLoadTask(owner, kind, it).run() }.task
        fm.currentToken = null
        val t = src(TokenFetcher { "F" }, 3); val e = src(TokenFetcher { throw IOException("down") }, 3)
        // Kind 3 completes with the fetcher's token or its IOException; kind 2 on
        // FirebaseMessaging with no current token fails with SERVICE_NOT_AVAILABLE.
        assertEquals(listOf("F", "down", "SERVICE_NOT_AVAILABLE"), listOf(t.getResult(), e.exception?.message, src(fm, 2).exception?.message))
    }

    // Kinds 5/6/7/8: queue full, profile delay, stop then load, serial step.
    @Test fun queuesAndLoaders() {
        val q = androidx.lifecycle.DispatchQueue(ArrayBlockingQueue(1))
        val log = mutableListOf<Any?>()
        UrlLoadTask(q, 5, Runnable {
            UrlLoadTask(q, 5, Runnable { log += "b" }).run()
            // While the outer runnable runs, b fills the single slot and the next enqueue throws.
            // b runs only after the outer one finishes, which gives the order message, a, b.
            log += err { UrlLoadTask(q, 5, Runnable {}).run() }?.message; log += "a"
        }).run()
        assertEquals(listOf("cannot enqueue any more runnables", "a", "b"), log)
        main.idle()
        UrlLoadTask(ProfileInstallerInitializer(), 6, app).run()
        val delay = main.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        // Kind 6 posts the profile work about five seconds out; the range allows for time already
        // spent.
        assertTrue("$delay", delay in 5000..5999)
        val wv = object : WebView(app) {
            override fun stopLoading() { log += "stop" }
            override fun loadUrl(url: String) { log += url }
        }
        UrlLoader.load(wv, "http://a.b/")
        assertEquals(listOf("stop", "http://a.b/"), log.takeLast(2))
        val pending = ArrayList<Runnable>(); val g = Guard { pending += it }
        g.execute { error("x") }; g.execute { log += "next" }
        // Size 1, then 2 after the first runnable threw x, shows that the guard queues the second
        // only once the first has run, even when it fails.
        assertEquals(listOf(1, "x", 2), listOf(pending.size, err { pending[0].run() }?.message, pending.size))
        pending[1].run(); assertEquals("next", log.last())
    }

    // Kinds 9/10/11: thread setup, callable to future, dark mode left alone off an activity.
    @Test fun threadFutureAndDarkMode() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        // Runs kind 9 on a fresh thread and captures the priority and StrictMode policy in force
        // inside the runnable.
        fun onThread(f: CustomThreadFactory): List<String> {
            var seen = listOf<String>()
            Thread { UrlLoadTask(f, 9, Runnable { seen = listOf("${Process.getThreadPriority(Process.myTid())}", "${StrictMode.getThreadPolicy()}") }).run() }
                .apply { start(); join() }
            return seen
        }
        assertEquals(listOf("10", "$policy"), onThread(CustomThreadFactory(10, policy)))
        // A null policy gives the thread the LAX policy; priority -2 is applied as given.
        assertEquals(listOf("-2", "${StrictMode.ThreadPolicy.LAX}"), onThread(CustomThreadFactory(-2, null)))
        // Kind 10 runs the callable and completes the future held by the provider with its value
        // or exception.
        fun fut(c: Callable<Any?>) = DelegatingScheduledFuture().also { UrlLoadTask(c, 10, SplashScreenViewProvider(it)).run() }
        val n = fut { null }; assertTrue(n.isDone); assertEquals(listOf("v", null), listOf(fut { "v" }.get(), n.get()))
        assertTrue(err { fut { throw IOException("x") }.get() }?.cause is IOException)
        val before = app.resources.configuration.uiMode
        UrlLoadTask("on", 11, WebViewActionRepository(app, 0)).run()
        // Given the application rather than an activity, kind 11 leaves uiMode unchanged.
        assertEquals(before, app.resources.configuration.uiMode)
    }

    // Kinds 13/14/15 on a real database, 16 job finished, others give the font.
    @Test fun rudderDaoJobAndFont() {
        val ex = Executors.newSingleThreadExecutor(); val ran = CountDownLatch(1)
        val dao = Dao("ev", arrayOf(Dao.Field("id", "INTEGER", true, false), Dao.Field("msg", "TEXT", false, true)), ex)
        dao.pendingTasks.add(Runnable { ran.countDown() })
        val db = SQLiteDatabase.create(null)
        UrlLoadTask(dao, 13, db).run()
        // Kind 13 opens the dao on the database, runs its pending task on the executor and leaves
        // the lock released.
        assertEquals(listOf(true, db, false), listOf(ran.await(5, TimeUnit.SECONDS), dao.openDatabaseOrNull(), (dao.lock as ReentrantLock).isLocked))
        UrlLoadTask({ d: SQLiteDatabase -> d.execSQL("INSERT INTO ev VALUES (1, 'x')") }, 14, db).run()
        var seen: Any? = null
        UrlLoadTask(dao, 15, { d: SQLiteDatabase -> seen = rows(d, "SELECT msg FROM ev") }).run()
        // After close, kind 15 skips the function, so seen keeps the earlier row.
        db.close(); UrlLoadTask(dao, 15, { _: SQLiteDatabase -> seen = 1 }).run()
        assertEquals(listOf("x"), seen)
        ex.shutdown()
        val svc = Robolectric.buildService(JobInfoSchedulerService::class.java).get()
        UrlLoadTask(svc, 16, JobParameters.CREATOR.createFromParcel(Parcel.obtain())).run()
        // Kind 16 finishes the job without asking for a reschedule.
        assertEquals(listOf(true, false), shadowOf(svc).run { listOf(isJobFinished, isRescheduleNeeded) })
        var tf: Typeface? = null
        // Kind 17 hands the typeface to the font callback.
        UrlLoadTask(FontCallback { tf = it }, 17, Typeface.DEFAULT).run(); assertSame(Typeface.DEFAULT, tf)
    }
}
