// Stand-in for Firebase ExecutorsRegistrar (the shared background, blocking and lite executors, each made on first use).
package com.google.firebase.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Supplier

object ExecutorsRegistrar {
    private fun pool(threads: Int): Supplier<ScheduledExecutorService> {
        val executor = lazy { Executors.newScheduledThreadPool(threads) }
        return Supplier { executor.value }
    }

    /** Background work. */
    @JvmField
    val BG_EXECUTOR = pool(Runtime.getRuntime().availableProcessors())

    /** Blocking work. */
    @JvmField
    val BLOCKING_EXECUTOR = pool(8)

    /** Light work. */
    @JvmField
    val LITE_EXECUTOR = pool(1)
}
