package metrics

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/**
 * Client metrics: the events dropped per log source between [windowStartMs] and [windowEndMs],
 * the store's size against its limit, and the app they belong to.
 */
class LogStoreState(
    val windowStartMs: Long,
    val windowEndMs: Long,
    val drops: Map<String, List<LogEventDropped>>,
    val storageBytes: Long,
    val maxStorageBytes: Long,
    val appNamespace: String
)
