package activity

import app.dispatch.UrlLoadTask
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the tasks given to it one after another on [executor]. */
class Guard(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(UrlLoadTask(this, 8, command))
        if (active == null) scheduleNext()
    }

    /** Hands the next queued task, if any, to the executor. */
    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
