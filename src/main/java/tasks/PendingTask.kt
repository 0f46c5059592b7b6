package tasks

/** A result that arrives later: success with a value, or failure. */
interface PendingTask {
    fun isSuccessful(): Boolean

    fun getResult(): Any?

    /** Calls the listener once the task is complete, at once if it already is. */
    fun addOnCompleteListener(listener: CompleteListener): PendingTask
}
