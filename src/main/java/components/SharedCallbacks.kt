/*
 * Uses one class for six callback interfaces, and the kind value given to the constructor selects
 * which body each interface method runs, so an instance is meaningful only for the methods whose
 * branches name its kind. The branches read from a SQLite database the transport contexts that
 * have events, build components from a dependency container, forward observer actions, read string
 * values from the Android context, and pass activity results to handler fields held in other
 * objects. The methods share no state beyond kind, so each call dispatches on its own, and any
 * kind a method does not list falls to that method's else branch.
 */
package components

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import backend.BackendContext
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import container.DependencyContainer
import handlers.ActivityResultHandlers
import observers.Observer
import observers.ObserverAction
import observers.ObserverTarget
import permissions.PermissionHandlers
import platform.ContextValueExtractor
import priority.PriorityCodec
import store.StoreFunction
import tasks.PendingTask
import tasks.TaskContinuation
import version.VersionEntry
import version.VersionPublisher
import version.VersionRegistry
import wiring.InstanceFactory
import wiring.Key

// Each kind selects which callback body the instance runs.
class SharedCallbacks(val kind: Int) : InstanceFactory<Any>, TaskContinuation, ObserverAction,
    ActivityResultCallback<Any?>, ContextValueExtractor, StoreFunction<Any, Any> {

    /**
     * Kind 19 needs a SQLiteDatabase as input and returns a list of BackendContext objects. Every
     * other kind needs a Cursor and returns a Boolean that is true when the cursor has at least
     * one row. An input of the wrong type throws ClassCastException at the cast.
     */
    override fun apply(input: Any): Any {
        when (kind) {
            19 -> {
                // The join with events plus distinct keeps only contexts that at least one event
                // points to, and lists each of them once however many events refer to it. The
                // column indexes read below follow the select order: 0 is _id, 1 backend_name, 2
                // priority, 3 extras, and _id is selected but never read.
                val cursor = (input as SQLiteDatabase)
                    .rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    )
                val list = ArrayList<Any?>()
                try {
                    while (cursor.moveToNext()) {
                        val builder = BackendContext.builder()
                        builder.setBackendName(cursor.getString(1))
                        // The priority is stored as an integer, and PriorityCodec turns it back
                        // into the value the builder expects.
                        builder.priority = PriorityCodec.fromValue(cursor.getInt(2))
                        val encodedExtras = cursor.getString(3)
                        // Extras are stored as Base64 text. A null column stays null rather than
                        // becoming an empty array, and text that is not valid Base64 makes decode
                        // throw, which still reaches the finally below.
                        builder.extras = if (encodedExtras == null) null else Base64.decode(encodedExtras, Base64.DEFAULT)
                        list.add(builder.build())
                    }
                } finally {
                    // Closing in finally releases the cursor even when building a row throws.
                    cursor.close()
                }
                return list
            }
            else -> return (input as Cursor).count > 0
        }
    }

    /**
     * Kind 2 gives the constant 403 and every other kind gives -1; the task argument is never
     * read.
     */
    override fun then(task: PendingTask): Any? {
        return when (kind) {
            2 -> 403
            else -> -1
        }
    }

    /**
     * Kinds 0, 1 and 4 delegate to registrar factory methods, 5 builds a VersionPublisher, 11 to
     * 13 return the matching executor from ExecutorsRegistrar, and any other kind returns the
     * shared UiExecutor instance.
     */
    override fun create(container: DependencyContainer): Any {
        when (kind) {
            0 -> return TransportRegistrar.transportFactory(container)
            1 -> return FirebaseInstallationsRegistrar.installations(container)
            4 -> return FirebaseMessagingRegistrar.messaging(container)
            5 -> {
                // Collects every VersionEntry registered in the container into one set for the
                // publisher.
                val versionEntries = container.setOf(Key.of(VersionEntry::class.java))
                // The first read skips the lock once the registry exists. The second read inside
                // the lock stops two threads that both saw null from each creating a registry, so
                // every caller shares the one stored in VersionRegistry.instance.
                var registry: VersionRegistry? = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                return VersionPublisher(versionEntries, registry)
            }
            11 -> return ExecutorsRegistrar.BG_EXECUTOR.get()
            12 -> return ExecutorsRegistrar.LITE_EXECUTOR.get()
            13 -> return ExecutorsRegistrar.BLOCKING_EXECUTOR.get()
            else -> {
                return UiExecutor.INSTANCE
            }
        }
    }

    /**
     * Kinds 6 to 9 call attach, detach, update and start on the target, and any other kind calls
     * stop; only attach, detach and update receive the observer.
     */
    override fun perform(target: ObserverTarget, observer: Observer) {
        when (kind) {
            6 -> target.attach(observer)
            7 -> target.detach(observer)
            8 -> target.update(observer)
            9 -> target.start()
            else -> target.stop()
        }
    }

    /**
     * Each branch returns an empty string when its value is missing. Kinds 21 and 22 give the
     * target and minimum SDK levels as decimal strings, 23 gives a device type label, and any
     * other kind gives the installer package name.
     */
    override fun extract(context: Context): String {
        when (kind) {
            21 -> {
                val applicationInfo = context.applicationInfo
                return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            22 -> {
                val applicationInfo = context.applicationInfo
                return if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
            }
            // Features are checked in a fixed order and the first match wins, so a device that
            // reports both television and watch yields tv; if none of the four is present the
            // result is empty.
            23 -> return if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
            else ""
            else -> {
                // getInstallerPackageName returns null when no installer is recorded, and that
                // case becomes an empty string below.
                val installerPackageName = context.packageManager
                    .getInstallerPackageName(context.packageName)
                return if (installerPackageName != null) FirebaseCommonRegistrar.safeValue(installerPackageName) else ""
            }
        }
    }

    /**
     * Each cast sits outside its try, so a result of the wrong type throws out of the callback. A
     * null result passes the nullable cast and then fails at !! inside the try, where it is caught
     * and printed. If no handler is set, the result is dropped.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            15 -> {
                val activityResult = result as ActivityResult?
                try {
                    // Reading the handler into a local lets the null check and the call see the
                    // same value even if the field changes in between.
                    val handler = ActivityResultHandlers.resultHandler
                    if (handler != null) {
                        handler.invoke(activityResult!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            16 -> {
                val granted = result as Boolean?
                try {
                    val handler = kotlin.reflect.full.NotificationPermission.resultHandler
                    if (handler != null) {
                        handler.invoke(granted!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Any kind other than 15 and 16 treats the result as a map and hands it whole to
                // the handler for multiple permissions.
                val map = result as Map<*, *>?
                try {
                    val handler = PermissionHandlers.multiplePermissionsHandler
                    if (handler != null) {
                        handler.invoke(map!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
