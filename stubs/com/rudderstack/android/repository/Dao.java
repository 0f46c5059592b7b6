// Stand-in for RudderStack's repository Dao (one table on SQLite, created when the database opens; tasks queued before that run afterwards).
package com.rudderstack.android.repository;

import android.database.sqlite.SQLiteDatabase;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Dao {
    /** Guards the opening of every Dao's database. */
    public static final Object DB_LOCK = new Object();

    /** The table name. */
    public final String tableName;
    /** The table's columns. */
    public final Field[] fields;
    /** The open database, set once its table exists. */
    public volatile SQLiteDatabase database;
    /** Held while the queued tasks are handed on. */
    public final Lock lock = new ReentrantLock();
    /** Tasks queued while the database was opening. */
    public final BlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    public final ExecutorService executor;

    public Dao(String table, Field[] fields, ExecutorService executor) {
        tableName = table;
        this.fields = fields;
        this.executor = executor;
    }

    /** A column: name, SQL type, and whether it is the primary key or indexed. */
    public static final class Field {
        public final String name;
        public final String type;
        public final boolean primaryKey;
        public final boolean indexed;

        public Field(String name, String type, boolean primaryKey, boolean indexed) {
            this.name = name;
            this.type = type;
            this.primaryKey = primaryKey;
            this.indexed = indexed;
        }
    }

    /** The create-table SQL. */
    public static String createTableStatement(String table, Field[] fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int x = 0; x < fields.length; x++) {
            sql.append(x == 0 ? "" : ", ").append(fields[x].name).append(' ').append(fields[x].type);
            if (fields[x].primaryKey) sql.append(" PRIMARY KEY");
        }
        return sql.append(')').toString();
    }

    /** The create-index SQL over the indexed columns, or null when there are none. */
    public static String createIndexStatement(String table, Field[] fields) {
        StringBuilder columns = new StringBuilder();
        for (Field field : fields) {
            if (field.indexed) columns.append(columns.length() == 0 ? "" : ", ").append(field.name);
        }
        if (columns.length() == 0) return null;
        return "CREATE INDEX IF NOT EXISTS " + table + "_idx ON " + table + " (" + columns + ")";
    }

    /** The database while it is open, else null. */
    public SQLiteDatabase openDatabaseOrNull() {
        SQLiteDatabase db = database;
        return db != null && db.isOpen() ? db : null;
    }
}
