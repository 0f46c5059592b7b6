package scheduling

import persistence.EventStore

/** Uploads the client metrics of [store]; once they are sent, CallbackAdapter kind 18 resets them. */
class MetricsUploader(val store: EventStore)
