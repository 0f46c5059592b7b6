// Stand-in for RudderStack's metrics syncer (runs the pending upload [upload] after a delay).
package com.rudderstack.android.ruddermetricsreporterandroid.internal

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class DefaultSyncer(@JvmField val upload: Runnable) {
    /** Shut down. */
    @JvmField
    val isShutDown = AtomicBoolean()

    /** An upload is scheduled or running. */
    @JvmField
    val isSyncing = AtomicBoolean()

    private val timer = Timer(true)

    /** Runs [task] after [delayMs], then clears [isSyncing]. */
    fun scheduleUpload(delayMs: Long, task: Runnable) {
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    task.run()
                } finally {
                    isSyncing.set(false)
                }
            }
        }, delayMs)
    }
}
