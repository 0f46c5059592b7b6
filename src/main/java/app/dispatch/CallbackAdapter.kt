/*
 * Lets one class stand in for many small callbacks. `kind` picks the behaviour and `target` holds
 * the object that behaviour casts and acts on. Task completions and successes forward messaging
 * tokens to the web bridge, turn a registration reply Bundle into a token or an IOException, or
 * schedule a topic sync. The database jobs run in `execute` inside transactions on an
 * `EventStore`; branch 17 builds a second adapter with kind 20 whose `apply` reads the grouped
 * cursor it queries. `setupSplashView` is reached from `UrlLoadTask` kind 4 and posts
 * `UrlLoadTask` kind 12 to finish the splash.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import callback.BridgeCallback
import androidx.fragment.app.Operation
import com.airbnb.lottie.RenderMode
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import com.draneno.com.core.util.Constants.WebAppMode
import com.draneno.com.core.util.WebAppModeCompanion
import com.draneno.com.core.util.WebViewHelper
import com.draneno.com.data.repository.FcmTokenAndLinkRepository
import com.draneno.com.ui.view.MainActivity
import container.DependencyContainer
import environment.BlockingDispatcher
import environment.EnvironmentInfo
import installations.InstallationIdProvider
import messaging.Collector
import messaging.ControllerHolder
import messaging.DataHolder
import messaging.GcmIntentHelper
import messaging.MetricsBuilder
import messaging.TokenClient
import metrics.LogStoreState
import store.StoreFunction
import persistence.EventStore
import platform.SplashScreenViewProvider
import platform.UserAgentProvider
import components.SharedCallbacks
import scheduling.MetricsUploader
import scheduling.Notifier
import synchronization.CriticalSection
import tasks.CompletableTask
import tasks.CompleteListener
import tasks.PendingTask
import tasks.SuccessListener
import tasks.TaskContinuation
import backend.BackendContext
import wiring.InstanceFactory
import wiring.Key
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture

/**
 * Nothing checks that `kind` fits the interface method being called. Each method casts `target` to
 * the type its branch expects, so a mismatched pair fails with a ClassCastException, and any kind
 * a `when` does not list runs that method's else branch.
 */
class CallbackAdapter(
    val kind: Int,
    val target: Any
) : InstanceFactory<Any?>, SuccessListener, TaskContinuation, CompleteListener, androidx.core.os.OnCancelListener, CriticalSection, StoreFunction<Any?, Any?> {

    /**
     * Kinds 5, 6 and 7 ignore the task and act on `target` alone. Kind 10 and every other kind
     * read the task's String result and pass it on under the event name "fcmTokenReceived": kind
     * 10 sends it to the web view, the rest hand it to the repository's bridge callback.
     */
    override fun onComplete(task: PendingTask) {
        when (kind) {
            5 -> GcmIntentHelper.handle(target as Intent)
            6 -> (target as ControllerHolder).callback.onCancel(null)
            7 -> (target as ScheduledFuture<*>).cancel(false)
            10 -> {
                val helper = target as WebViewHelper

                // A failed task or a null result sends nothing, and the failure is not reported
                // anywhere.
                if (task.isSuccessful()) {
                    (task.getResult() as String?)?.let { token ->
                        val web = WebBridgeDataSource(helper.activity, helper.getWebView())
                        web.sendToWeb("fcmTokenReceived", token)
                    }
                }
            }
            else -> {
                val repo = target as FcmTokenAndLinkRepository

                if (task.isSuccessful()) {
                    (task.getResult() as String?)?.let { token ->
                        (repo.target as BridgeCallback?)?.invoke("fcmTokenReceived", token)
                    }
                }
            }
        }
    }

    /**
     * Column 0 is read as a count and column 1 as a transport name, matching the `COUNT(*),
     * transport_name` query in `execute` branch 17. Each row becomes one dropped-event record with
     * reason MESSAGE_TOO_OLD; an empty cursor records nothing. The cursor is advanced but not
     * closed here.
     */
    override fun apply(input: Any?): Any? {
        val cursor = input as Cursor
        val store = target as EventStore

        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)

            val transportName = cursor.getString(1)

            store.recordLogEventDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
        }
        return null
    }

    @Throws(IOException::class)
    override fun then(task: PendingTask): Any? {
        target as TokenClient

        val state = task as CompletableTask
        val result = synchronized(state.lock) {
            if (!state.complete) {
                throw IllegalStateException("Task is not yet complete")
            }
            if (state.canceled) {
                throw CancellationException("Task is already canceled.")
            }
            if (IOException::class.java.isInstance(state.exception)) {
                throw IOException::class.java.cast(state.exception)
            }
            val exception = state.exception
            if (exception != null) {
                throw RuntimeExecutionException(exception)
            }
            state.result
        }

        // A null result is treated the same as a reply with no usable key.
        val bundle = result as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // "registration_id" wins, "unregistered" is the fallback, and only when both are absent is
        // "error" read. For example, a bundle holding only error="RST" throws
        // IOException("INSTANCE_ID_RESET"), and one holding error="TIMEOUT" throws
        // IOException("TIMEOUT").
        var token = bundle.getString("registration_id")
        if (token == null) {
            token = bundle.getString("unregistered")
            if (token == null) {
                val error = bundle.getString("error")
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }

    override fun create(container: DependencyContainer): Any? {
        when (kind) {
            // Kind 0 hands back the stored instance itself; every other kind builds a new
            // EnvironmentInfo and needs target to be a Key for the Executor.
            0 -> {
                return target
            }

            else -> {
                // Every dependency, including the Executor looked up by the `Key` in `target`, is
                // fetched from the container on each call, so each call returns a new
                // EnvironmentInfo.
                val context = container.get(Context::class.java) as Context

                return EnvironmentInfo(context,
                    (container.get(InstallationIdProvider::class.java) as InstallationIdProvider).id(),
                    container.setOf(Key.of(BlockingDispatcher::class.java)),
                    container.getProvider(UserAgentProvider::class.java),
                    container.get(target as Key) as Executor
                )
            }
        }
    }

    /**
     * Each database branch follows the same pattern: begin a transaction, mark it successful only
     * after every statement has run, and end it in `finally`. An exception part-way through
     * therefore rolls back all of that branch's changes.
     */
    override fun execute(): Any? {
        when (kind) {
            16 -> {
                val store = target as EventStore

                val builder = MetricsBuilder(16)

                val dropsBySource = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                try {
                    // The Collector walks the rows, filling `dropsBySource` and `builder`, and its
                    // return value is cast to LogStoreState. A different return type would fail
                    // the cast before the commit.
                    val metrics = EventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        Collector(4, store, dropsBySource, builder)
                    ) as LogStoreState
                    database.setTransactionSuccessful()
                    return metrics
                } finally {
                    database.endTransaction()
                }
            }

            17 -> {
                val store = target as EventStore
                // For example, with now = 1,000,000 ms and window = 600,000 ms the cutoff is
                // 400,000, so only events stamped before 400,000 ms are reported and deleted.
                val cutoff = store.clock.now() - store.config.window
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()

                try {
                    // The query and the delete share one argument array inside one transaction, so
                    // the reported counts describe exactly the rows that are removed.
                    val selectionArgs = arrayOf(cutoff.toString())

                    // reports the events about to be removed, per transport, before deleting them
                    EventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            selectionArgs
                        ),
                        CallbackAdapter(20, store)
                    )

                    val deletedCount = database.delete(
                        "events",
                        "timestamp_ms < ?",
                        selectionArgs
                    )

                    database.setTransactionSuccessful()
                    // The number of deleted rows is returned boxed as Any?.
                    return deletedCount
                } finally {
                    database.endTransaction()
                }
            }

            18 -> {
                val store = (target as MetricsUploader).store

                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // The dropped-event counters are cleared and the upload time is stamped in the
                    // same transaction, so either both changes persist or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()

                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now()
                    ).execute()

                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }

            else -> {
                // Every other kind asks the store for backend contexts through
                // `SharedCallbacks(19)` and passes each one to the scheduler with the same
                // arguments. An empty result schedules nothing.
                val notifier = target as Notifier

                for (context in notifier.store.query(SharedCallbacks(19)) as Iterable<BackendContext>) {
                    notifier.scheduler.schedule(context, 1, false)
                }
                return null
            }
        }
    }

    override fun onCancel() {
        // Cancellation is passed straight through to the wrapped Operation.
        val controller = target as Operation

        controller.cancel()
    }

    /**
     * Merge paths are switched on only once. The animation then renders on the hardware layer and
     * loads the "data.json" asset, and 300 ms later `UrlLoadTask` kind 12 plays it and removes the
     * system splash view. Finally the label shows a text built from the current web app mode.
     */
    fun setupSplashView(splashView: SplashScreenViewProvider) {
        val activity = target as MainActivity

        val view = activity.lottieAnimationView
        val drawable = view.lottieDrawable
        if (!drawable.enableMergePaths) {
            drawable.enableMergePaths = true

            // The layer is rebuilt only when a composition is already set, so that the new
            // merge-path setting is applied to it.
            if (drawable.composition != null) {
                drawable.buildCompositionLayer()
            }
        }

        view.setRenderMode(
            RenderMode.HARDWARE
        )
        view.setAnimation("data.json")
        view.postDelayed(
            UrlLoadTask(
                view, 12, splashView
            ), 300L
        )

        val mode = WebAppModeCompanion.currentMode()

        // Each known mode maps to its own prefix and any other mode to "unknown version"; the same
        // fixed suffix is appended in every case.
        val versionText = when (mode) {
            WebAppMode.PROD -> "version"
            WebAppMode.NEXT -> "next version"
            WebAppMode.DEV -> "dev version"
            WebAppMode.LOCAL -> "local version"
            else -> "unknown version"
        } + " 1.0.7"

        activity.tvVersionName.text = versionText
    }

    /**
     * Kind 3 acts only when auto-init is enabled and at least one topic is queued. It then asks
     * for an immediate sync unless one is already scheduled. Every other kind passes the result to
     * the function held in `target`.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> {
                val messaging = target as FirebaseMessaging
                val subscriber = result as DataHolder

                if (messaging.autoInit.isEnabled() && subscriber.topics.peek() != null) {
                    // The scheduled flag is read under the subscriber's monitor, the same lock its
                    // writers are expected to hold.
                    val scheduled = synchronized(subscriber) {
                        subscriber.syncScheduled
                    }

                    if (!scheduled) {
                        subscriber.scheduleSync(0L)
                    }
                }
            }
            else -> {
                val function = target as Function1<Any?, Any?>

                function.invoke(result)
            }
        }
    }


}
