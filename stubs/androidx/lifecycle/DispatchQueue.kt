// Stand-in for AndroidX lifecycle DispatchQueue (a queue of runnables run in order when drained).
package androidx.lifecycle

import java.util.ArrayDeque
import java.util.Queue

class DispatchQueue(val queue: Queue<Runnable> = ArrayDeque()) {
    private var draining = false

    /** Runs the queued runnables; a runnable queued meanwhile runs in the same drain. */
    fun drainQueue() {
        if (draining) return
        draining = true
        try {
            while (true) (queue.poll() ?: break).run()
        } finally {
            draining = false
        }
    }
}
