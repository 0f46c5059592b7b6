package tasks

/** Told when a task completes, whether it succeeded or not. */
interface CompleteListener {
    fun onComplete(task: PendingTask)
}
