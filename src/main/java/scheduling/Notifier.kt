package scheduling

import backend.BackendContext
import persistence.EventStore

/** Makes sure that every transport context with stored events is scheduled for upload. */
class Notifier(val store: EventStore, val scheduler: Scheduler) {

    fun interface Scheduler {
        fun schedule(context: BackendContext, attemptNumber: Int, force: Boolean)
    }
}
