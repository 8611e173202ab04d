/*
 * Adapts DatabaseOps.readFromCursor to the DbFunction interface through one shared stateless
 * instance, and casts its argument to Cursor.
 */
package unnamed;

import android.database.Cursor;

public final class CursorMapper implements DatabaseOps.DbFunction {
    public static final CursorMapper INSTANCE = new CursorMapper();

    public static DatabaseOps.DbFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // A non-Cursor argument fails the cast with ClassCastException.
        return DatabaseOps.readFromCursor((Cursor) obj);
    }

}
