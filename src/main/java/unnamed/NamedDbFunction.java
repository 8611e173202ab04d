/*
 * Binds a name to a DatabaseOps.DbFunction: apply casts its argument to SQLiteDatabase and returns
 * DatabaseOps.runWithName for that name and that database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class NamedDbFunction implements DatabaseOps.DbFunction  {
    public final String name;

    public NamedDbFunction (final String name) {
        this.name = name;
    }

    public static DatabaseOps.DbFunction of(String name) {
        return new NamedDbFunction(name);
    }

    @Override
    public Object apply(Object i) {
        return DatabaseOps.runWithName(name, (SQLiteDatabase) i);
    }
}
