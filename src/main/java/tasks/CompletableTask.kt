/*
 * Holds a task outcome that is completed once, with a value or a failure; finish records the
 * outcome, marks it complete and takes the queued listeners under lock. addOnCompleteListener
 * either queues a listener while incomplete or calls it straight away.
 */
package tasks

/**
 * The task implementation: completed once, by [setResult] or [setException], under [lock]; the
 * listeners added before that are called on the completing thread.
 */
class CompletableTask : PendingTask {
    @JvmField val lock = Any()
    @JvmField var complete = false
    @JvmField var canceled = false
    @JvmField var exception: Exception? = null
    @JvmField var result: Any? = null
    private val listeners = ArrayList<CompleteListener>()

    override fun isSuccessful() = synchronized(lock) { complete && !canceled && exception == null }

    override fun getResult(): Any? = synchronized(lock) { result }

    fun setResult(value: Any?) = finish { result = value }

    fun setException(e: Exception) = finish { exception = e }

    private fun finish(outcome: () -> Unit) {
        val waiting = synchronized(lock) {
            // A second setResult or setException throws IllegalStateException before outcome runs,
            // so the first outcome stays.
            check(!complete) { "Task is already complete" }
            outcome()
            complete = true
            // Copied and cleared under the lock, so a listener added at the same moment lands in
            // this copy or sees complete and runs itself.
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { it.onComplete(this) }
    }

    override fun addOnCompleteListener(listener: CompleteListener): PendingTask {
        synchronized(lock) {
            if (!complete) {
                listeners.add(listener)
                return this
            }
        }
        listener.onComplete(this)
        return this
    }
}
