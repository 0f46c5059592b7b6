// Stand-in for RudderStack's metrics syncer (runs the pending upload [f] after a delay).
package com.rudderstack.android.ruddermetricsreporterandroid.internal

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class n_2(@JvmField val f: Runnable) {
    /** Shut down. */
    @JvmField
    val d = AtomicBoolean()

    /** An upload is scheduled or running. */
    @JvmField
    val e = AtomicBoolean()

    private val timer = Timer(true)

    /** Runs [upload] after [delayMs], then clears [e]. */
    fun a(delayMs: Long, upload: Runnable) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    upload.run()
                } finally {
                    e.set(false)
                }
            }
        }, delayMs)
    }
}
