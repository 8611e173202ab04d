/*
 * Binds a DatabaseOps instance and an EventContext into a DbFunction, so that a later apply call
 * runs DatabaseOps.process with both of them and the given database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseCallback implements DatabaseOps.DbFunction {

  public final DatabaseOps repository;

  public final EventContext argument;

  public DatabaseCallback(DatabaseOps repository, EventContext argument) {
    this.repository = repository;
    this.argument = argument;
  }

  public static DatabaseOps.DbFunction create(DatabaseOps repository, EventContext argument) {
    return new DatabaseCallback(repository, argument);
  }

  /**
   * The argument must be an SQLiteDatabase; any other type throws ClassCastException.
   */
  @Override
  public Object apply(Object db) {
    return DatabaseOps.process(repository, argument, (SQLiteDatabase) db);
  }
}
