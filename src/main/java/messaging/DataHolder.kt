package messaging

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Topic subscriptions: [topics] queues the pending topic operations, and [syncTask] (which clears
 * [syncScheduled] when it is done) works through them.
 */
class DataHolder(private val executor: ScheduledExecutorService, private val syncTask: Runnable) {
    val topics: Queue<String> = ConcurrentLinkedQueue()

    /** Read and written under this instance's lock. */
    var syncScheduled = false

    fun scheduleSync(delaySeconds: Long) {
        synchronized(this) { syncScheduled = true }
        executor.schedule(syncTask, delaySeconds, TimeUnit.SECONDS)
    }
}
