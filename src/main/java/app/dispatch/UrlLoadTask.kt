/*
 * Provides one Runnable whose `kind` picks a small job to run on `owner` using `argument`. The
 * jobs cover handing a result to a provider or holder, completing task sources with fetched
 * tokens, splash-screen steps, queue dispatch, delayed profile writing, URL loading, thread setup,
 * future completion, night-mode switching, database setup and queries, job completion and typeface
 * delivery. Splash handling is split into two steps: kind 4 calls
 * `CallbackAdapter.setupSplashView`, which posts kind 12 to play the animation and remove the
 * splash view. The types of `owner` and `argument` must match the kind, or the casts throw.
 */
package app.dispatch

import activity.Guard
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.webkit.WebView
import androidx.profileinstaller.ProfileInstallerInitializer
import com.airbnb.lottie.LottieAnimationView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.draneno.com.data.repository.WebViewActionRepository
import fonts.FontCallback
import inject.Result
import messaging.TokenFetcher
import platform.SplashScreenViewProvider
import tasks.TaskSource
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Any kind not listed below, including negative ones, is treated as a typeface delivery.
 */
class UrlLoadTask(
    val owner: Any, val kind: Int, val argument: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val provider = owner as Provider
                val result = argument as Result

                // The delegate is compared with EMPTY before the lock is taken, so calling a
                // second time after a result has been set throws.
                if (provider.delegate !== Provider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is taken and cleared in the same lock as the delegate is
                // set, so only one caller obtains it; with none waiting, nobody is told.
                val handler = synchronized(provider) {
                    val pending = provider.handler
                    provider.handler = null
                    provider.delegate = result
                    pending
                }

                handler?.handle(result)
            }

            // Until `values` exists, each Result is kept unresolved in `pending`. After that, the
            // value from `get()` is added directly. Both paths run under the holder's lock, so
            // they cannot interleave with code that holds the same lock.
            1 -> {
                val holder = owner as Holder
                val result = argument as Result

                synchronized(holder) {
                    if (holder.values == null) {
                        holder.pending.add(result)
                    } else {
                        holder.values!!.add(result.get())
                    }
                }
            }

            2 -> {
                val source = argument as TaskSource
                val messaging = owner as FirebaseMessaging

                try {
                    // The token is fetched by a blocking call on the current thread. Any exception
                    // completes the task as failed, so callers waiting on the task see the error
                    // and the thread does not die.
                    source.setResult(messaging.blockingGetToken())
                } catch (e: Exception) {
                    source.task.setException(e)
                }
            }

            3 -> {
                val source = argument as TaskSource
                val fetcher = owner as TokenFetcher

                try {
                    source.setResult(fetcher.fetch())
                } catch (e: Exception) {
                    source.task.setException(e)
                }
            }

            4 -> {
                val splashView = owner as SplashScreenViewProvider
                val listener = argument as CallbackAdapter

                (splashView.value as androidx.core.splashscreen.SplashScreenViewImpl).splashScreenView.bringToFront()
                listener.setupSplashView(splashView)
            }

            5 -> {
                val dispatcher = owner as androidx.lifecycle.DispatchQueue
                val runnable = argument as Runnable

                // A full queue throws; otherwise the queue is drained at once on this thread.
                if (!dispatcher.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                dispatcher.drainQueue()
            }

            6 -> {
                owner as ProfileInstallerInitializer

                // From API 28 an asynchronous handler on the main looper is used; earlier versions
                // get a plain main-looper handler.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    androidx.profileinstaller.Handler28Impl.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }

                val jitterMs = Random().nextInt(1000)
                val loader = androidx.profileinstaller.DelayedProfileWriter(
                    argument as Context,
                    0
                )
                // The delay is 5000 ms plus 0–999 ms of random jitter. For example, jitter 250
                // gives a 5250 ms delay, and the range is 5000–5999 ms.
                val delayMs = (jitterMs + 5000).toLong()
                handler.postDelayed(loader, delayMs)
            }

            7 -> {
                val view = owner as WebView
                val url = argument as String

                // Any load still in progress is stopped first so it cannot finish after the new
                // URL.
                view.stopLoading()
                view.loadUrl(url)
            }

            8 -> {
                val task = argument as Runnable
                val guard = owner as Guard

                try {
                    task.run()
                } finally {
                    // The next task is scheduled in `finally`, so the chain continues even when a
                    // task throws.
                    guard.scheduleNext()
                }
            }

            9 -> {
                val factory = owner as com.google.firebase.concurrent.CustomThreadFactory

                // The factory's priority, and its StrictMode thread policy when one is set, are
                // applied to the current thread before the runnable starts.
                Process.setThreadPriority(factory.priority)
                factory.strictModePolicy?.run {
                    StrictMode.setThreadPolicy(this)
                }
                argument as Runnable

                argument.run()
            }

            10 -> {
                val callable = owner as Callable<*>
                val completer = argument as SplashScreenViewProvider

                try {
                    val result = callable.call()
                    val future = completer.value as com.google.firebase.concurrent.DelegatingScheduledFuture
                    // a null result is stored as the library's null marker
                    val value = result ?: androidx.concurrent.futures.AbstractResolvableFuture.NULL
                    // The compare-and-set from null succeeds only while the future is unresolved,
                    // so a future that is already resolved or cancelled is never overwritten. Only
                    // the winning call runs the completion. An exception from the callable goes to
                    // `setException` instead.
                    if (androidx.concurrent.futures.AbstractResolvableFuture.ATOMIC_HELPER.casValue(future, null, value)) {
                        androidx.concurrent.futures.AbstractResolvableFuture.complete(future)
                    }
                } catch (e: java.lang.Exception) {
                    completer.setException(e)
                }
            }

            11 -> {
                val darkMode = owner as String
                val repository = argument as WebViewActionRepository

                val context = repository.context
                try {
                    // The string "on" in any letter case selects night mode, and any other string
                    // selects day. For example, "ON" gives UI_MODE_NIGHT_YES and "auto" gives
                    // UI_MODE_NIGHT_NO.
                    val uiMode = if (darkMode.equals("on", true)) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
                    val configuration: Configuration =
                        (context as Activity).getResources().getConfiguration()
                    val newConfiguration: Configuration = Configuration(configuration)
                    newConfiguration.uiMode =
                        uiMode or (newConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) // очищаем старые биты
                    context.getResources().updateConfiguration(
                        newConfiguration,
                        context.getResources().getDisplayMetrics()
                    )
                } catch (e: Exception) {
                    // Any failure, including a context that is not an Activity, is only printed,
                    // and the configuration stays as it was.
                    e.printStackTrace()
                }
            }

            12 -> {
                val animationView = owner as LottieAnimationView
                val splashView = argument as SplashScreenViewProvider

                // The animation starts and the system splash view is removed in the same step, 300
                // ms after setup posted this task.
                animationView.playAnimation()
                (splashView.value as androidx.core.splashscreen.SplashScreenViewImpl).remove()
            }

            13 -> {
                val repository = owner as com.rudderstack.android.repository.Dao
                val database = argument as SQLiteDatabase

                // runs the table statements, then drains the tasks queued while the database was opening
                synchronized(com.rudderstack.android.repository.Dao.DB_LOCK) {
                    com.rudderstack.android.repository.Dao.createTableStatement(
                        repository.tableName,
                        repository.fields
                    ).run {
                        (database.takeIf { db -> db.isOpen })?.execSQL(this)
                    }

                    com.rudderstack.android.repository.Dao.createIndexStatement(
                        repository.tableName,
                        repository.fields
                    )?.run {
                        (database.takeIf { db -> db.isOpen })?.execSQL(this)
                    }

                    // The database reference is published and the repository lock is taken while
                    // DB_LOCK is still held. Code that waits on that lock therefore stays blocked
                    // until the queued tasks have been handed to the executor.
                    repository.database = database
                    repository.lock.lock()
                }

                while (repository.pendingTasks.isNotEmpty()) {
                    try {
                        repository.executor.takeIf { executor -> !executor.isShutdown }
                            ?.submit(repository.pendingTasks.poll(50, TimeUnit.MILLISECONDS))
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                repository.lock.unlock()
            }

            14 -> {
                val queryTransaction = owner as Function1<SQLiteDatabase, Any?>
                val database = argument as SQLiteDatabase

                // The transaction function runs directly on the database passed in, on the current
                // thread.
                queryTransaction.invoke(database)
            }

            15 -> {
                val repository = owner as com.rudderstack.android.repository.Dao
                val queryTransaction = argument as Function1<SQLiteDatabase, Any?>

                // When the database cannot be opened, the function is not run.
                repository.openDatabaseOrNull()?.let { db -> queryTransaction.invoke(db) }
            }

            16 -> {
                val service = owner as JobInfoSchedulerService
                val parameters = argument as JobParameters

                // Passing false tells the job scheduler the job is done and does not need to be
                // rescheduled.
                service.jobFinished(parameters, false)
            }

            else -> {
                val callback = owner as FontCallback
                val typeface = argument as Typeface

                // The loaded typeface is handed to the callback on whatever thread runs this task.
                callback.onTypefaceLoaded(typeface)
            }
        }
    }

}
