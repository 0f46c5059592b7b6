package persistence

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import store.StoreConfig
import store.StoreFunction

/**
 * The SQLite event store: transport contexts, their events, and the counts of events dropped per
 * log source and reason. A null [dbName] keeps the database in memory.
 */
class EventStore(
    val context: Context,
    val clock: Clock,
    val config: StoreConfig,
    dbName: String?
) : SQLiteOpenHelper(context, dbName, null, 1) {

    fun interface Clock {
        fun now(): Long
    }

    fun getDatabase(): SQLiteDatabase = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        // The metrics window starts when the store is created.
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(clock.now()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Adds count to the events dropped for the log source and reason. */
    fun recordLogEventDropped(count: Int, reason: LogEventDropped.Reason, transportName: String) {
        val db = getDatabase()
        db.execSQL(
            "INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)",
            arrayOf<Any>(transportName, reason.ordinal)
        )
        db.execSQL(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf<Any>(count, transportName, reason.ordinal)
        )
    }

    /** Runs the function on the database in one transaction and returns its result. */
    fun <R> query(function: StoreFunction<SQLiteDatabase, R>): R {
        val db = getDatabase()
        db.beginTransaction()
        try {
            val result = function.apply(db)
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /** Applies the function to the cursor and closes the cursor, also when the function throws. */
        @JvmStatic
        fun <R> tryWithCursor(cursor: Cursor, function: StoreFunction<Cursor, R>): R {
            try {
                return function.apply(cursor)
            } finally {
                cursor.close()
            }
        }
    }
}
