package backend

import priority.Priority

/** A transport context: the backend that events go to, their priority and optional extras. */
class BackendContext(val backendName: String, val priority: Priority, val extras: ByteArray?) {

    class Builder {
        private var backendName: String? = null
        var priority = Priority.DEFAULT
        var extras: ByteArray? = null

        fun setBackendName(name: String?) = apply { backendName = name }

        fun build() = BackendContext(checkNotNull(backendName) { "Missing backendName" }, priority, extras)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
