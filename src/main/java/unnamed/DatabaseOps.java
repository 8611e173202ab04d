package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The event store's work on its database: the event contexts it sends to. */
public class DatabaseOps {
    public static final String CREATE_CONTEXTS = "CREATE TABLE IF NOT EXISTS transport_contexts"
            + " (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL,"
            + " created_ms INTEGER NOT NULL)";

    public final Clock clock;

    public DatabaseOps(Clock clock) {
        this.clock = clock;
    }

    /** A function run with the database or with a cursor over it. */
    public interface DbFunction {
        Object apply(Object input);
    }

    /** The id of the context's row, added when it is new. */
    public static Long process(DatabaseOps ops, EventContext context, SQLiteDatabase db) {
        // The table is created on demand before each use, so a fresh database works.
        db.execSQL(CREATE_CONTEXTS);
        // The lookup comes first, so one backend name and priority map to one row.
        Long id = readFromCursor(db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[] {context.backendName, String.valueOf(context.priority)}));
        if (id != null) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put("backend_name", context.backendName);
        values.put("priority", context.priority);
        // created_ms is wall-clock time from the clock.
        values.put("created_ms", ops.clock.currentTimeMillis());
        // insert returns -1 on failure, and that is returned as the id.
        return db.insert("transport_contexts", null, values);
    }

    /** Removes the named backend's contexts and returns how many there were. */
    public static Integer runWithName(String backendName, SQLiteDatabase db) {
        db.execSQL(CREATE_CONTEXTS);
        // Returns the number of rows deleted, 0 when there were none.
        return db.delete("transport_contexts", "backend_name = ?", new String[] {backendName});
    }

    /** The first column of the cursor's first row, or null when it has none; closes the cursor. */
    public static Long readFromCursor(Cursor cursor) {
        try {
            // Only the first row is read; the cursor is closed even when getLong throws.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
