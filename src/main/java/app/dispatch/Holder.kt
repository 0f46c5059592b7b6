package app.dispatch

import inject.Result

/**
 * A set of component values: its sources are resolved on first [get]; a source added later is
 * resolved at once (UrlLoadTask kind 1).
 */
class Holder(sources: Collection<Result>) : Result {
    var values: MutableSet<Any?>? = null
    val pending: MutableCollection<Result> = ArrayList(sources)

    override fun get(): Any? = synchronized(this) {
        values ?: pending.mapTo(LinkedHashSet()) { it.get() }.also {
            values = it
            pending.clear()
        }
    }
}
