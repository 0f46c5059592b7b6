package store

/** Limits of the event store: its size in bytes, and [window], the age in ms after which events are removed. */
class StoreConfig(val maxStorageSize: Long, val window: Long) {
    companion object {
        /** 10 MB of storage; events are kept for 7 days. */
        @JvmField
        val DEFAULT_CONFIG = StoreConfig(10L * 1024 * 1024, 7L * 24 * 60 * 60 * 1000)
    }
}
