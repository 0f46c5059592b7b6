package messaging

import android.content.Intent
import android.os.PowerManager

/** Ends the work of intents delivered to the messaging service. */
object GcmIntentHelper {
    /** Extra that marks an intent delivered while [wakeLock] was taken for it. */
    const val WAKEFUL_EXTRA = "messaging.wakeful_intent"

    /** The wake lock held while a wakeful intent is handled, or null. */
    @JvmStatic
    var wakeLock: PowerManager.WakeLock? = null

    /** The intent's work is finished: a wakeful intent releases the wake lock taken for it. */
    @JvmStatic
    fun handle(intent: Intent) {
        if (!intent.getBooleanExtra(WAKEFUL_EXTRA, false)) return
        synchronized(this) {
            wakeLock?.takeIf { it.isHeld }?.release()
        }
    }
}
