package metrics

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/** Client metrics: the events dropped per log source between [windowStartMs] and [windowEndMs]. */
class LogStoreState(
    val windowStartMs: Long,
    val windowEndMs: Long,
    val drops: Map<String, List<LogEventDropped>>
)
