// Stand-in for RudderStack's repository Dao (one table on SQLite, created when the database opens; tasks queued before that run afterwards).
package com.rudderstack.android.repository;

import android.database.sqlite.SQLiteDatabase;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class b_2 {
    /** Guards the opening of every Dao's database. */
    public static final Object n = new Object();

    /** The table name. */
    public final String i;
    /** The table's columns. */
    public final a[] h;
    /** The open database, set once its table exists. */
    public volatile SQLiteDatabase j;
    /** Held while the queued tasks are handed on. */
    public final Lock f = new ReentrantLock();
    /** Tasks queued while the database was opening. */
    public final BlockingQueue<Runnable> k = new LinkedBlockingQueue<>();
    public final ExecutorService e_2;

    public b_2(String table, a[] fields, ExecutorService executor) {
        i = table;
        h = fields;
        e_2 = executor;
    }

    /** A column: name, SQL type, and whether it is the primary key or indexed. */
    public static final class a {
        public final String name;
        public final String type;
        public final boolean primaryKey;
        public final boolean indexed;

        public a(String name, String type, boolean primaryKey, boolean indexed) {
            this.name = name;
            this.type = type;
            this.primaryKey = primaryKey;
            this.indexed = indexed;
        }
    }

    /** The create-table SQL. */
    public static String c(String table, a[] fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int x = 0; x < fields.length; x++) {
            sql.append(x == 0 ? "" : ", ").append(fields[x].name).append(' ').append(fields[x].type);
            if (fields[x].primaryKey) sql.append(" PRIMARY KEY");
        }
        return sql.append(')').toString();
    }

    /** The create-index SQL over the indexed columns, or null when there are none. */
    public static String b(String table, a[] fields) {
        StringBuilder columns = new StringBuilder();
        for (a field : fields) {
            if (field.indexed) columns.append(columns.length() == 0 ? "" : ", ").append(field.name);
        }
        if (columns.length() == 0) return null;
        return "CREATE INDEX IF NOT EXISTS " + table + "_idx ON " + table + " (" + columns + ")";
    }

    /** The database while it is open, else null. */
    public SQLiteDatabase i() {
        SQLiteDatabase db = j;
        return db != null && db.isOpen() ? db : null;
    }
}
