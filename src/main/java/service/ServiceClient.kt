package service

import android.os.Handler
import android.os.IBinder
import android.util.Log

/** A client of a bound service: its log, the handler its connection work runs on, and the bound binder. */
class ServiceClient(val logger: Logger, private val workHandler: Handler) {
    /** The bound service's binder; null while not connected. */
    @Volatile
    var binder: IBinder? = null

    fun handler(): Handler = workHandler

    /** Writes debug lines under [tag]; the message is formatted with String.format. */
    class Logger(private val tag: String) {
        fun debug(format: String, vararg args: Any?) {
            Log.d(tag, String.format(format, *args))
        }
    }
}
