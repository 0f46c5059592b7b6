package messaging

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import metrics.LogStoreState

/** Gathers the client metrics that [Collector] reads from the store; [kind] tags the caller. */
class MetricsBuilder(val kind: Int) {
    var windowStartMs = 0L
    var windowEndMs = 0L
    val drops = LinkedHashMap<String, List<LogEventDropped>>()

    fun build() = LogStoreState(windowStartMs, windowEndMs, drops.toMap())
}
