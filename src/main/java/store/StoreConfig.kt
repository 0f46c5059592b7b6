package store

/** Limits of the event store: [window], the age in ms after which events are removed. */
class StoreConfig(val window: Long) {
    companion object {
        /** Events are kept for 7 days. */
        @JvmField
        val DEFAULT_CONFIG = StoreConfig(7L * 24 * 60 * 60 * 1000)
    }
}
