package tasks

/** Turns a completed task into the value of the next one. */
interface TaskContinuation {
    fun then(task: PendingTask): Any?
}
