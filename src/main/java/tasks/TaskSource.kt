package tasks

/** The producer side of a [CompletableTask]: whoever holds it completes [task]. */
class TaskSource {
    val task = CompletableTask()

    fun setResult(value: Any?) = task.setResult(value)
}
