package messaging

import android.database.Cursor
import android.database.DatabaseUtils
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import persistence.EventStore
import store.StoreFunction

/**
 * Reads (log_source, reason, events_dropped_count) rows, groups the drops per source in [dropsBySource] and
 * returns the client metrics built from them. The kind used is 4.
 */
class Collector(
    val kind: Int,
    val store: EventStore,
    val dropsBySource: HashMap<Any?, Any?>,
    val builder: MetricsBuilder
) : StoreFunction<Any?, Any?> {

    override fun apply(input: Any?): Any? {
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
            // An unknown reason code is kept as REASON_UNKNOWN.
            val reason = LogEventDropped.Reason.entries.getOrElse(cursor.getInt(1)) { LogEventDropped.Reason.REASON_UNKNOWN }
            @Suppress("UNCHECKED_CAST")
            val drops = dropsBySource.getOrPut(cursor.getString(0)) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>
            drops.add(LogEventDropped(cursor.getLong(2), reason))
        }
        for ((source, drops) in dropsBySource) {
            @Suppress("UNCHECKED_CAST")
            builder.drops[source as String] = drops as List<LogEventDropped>
        }
        val db = store.getDatabase()
        builder.windowStartMs = DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null)
        builder.windowEndMs = store.clock.now()
        return builder.build()
    }
}
