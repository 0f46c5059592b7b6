package app.dispatch

import inject.Result

/**
 * A dependency whose real source is set once, later (UrlLoadTask kind 0). Until then [delegate]
 * is [EMPTY]; [handler] is told the source when it is set.
 */
class Provider : Result {
    @Volatile
    var delegate: Result = EMPTY
    var handler: Handler? = Handler {}

    override fun get(): Any? = delegate.get()

    fun interface Handler {
        fun handle(result: Result)
    }

    companion object {
        /** The source that gives nothing. */
        @JvmField
        val EMPTY = Result { null }
    }
}
