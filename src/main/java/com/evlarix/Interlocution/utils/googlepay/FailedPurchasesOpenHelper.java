/*
 * Room open-helper delegate for schema version 2, describing one table, failed_purchases.
 * RoomOpenHelper calls createAllTables on a new database and onValidateSchema to compare the
 * on-disk table with the expected layout. It calls onPreMigrate and onPostMigrate around
 * migrations, and dropAllTables when the tables are recreated. onOpen passes each opened
 * connection to AppDatabase_Impl.o, which stores it and starts invalidation tracking.
 */
package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

public final class FailedPurchasesOpenHelper extends RoomOpenHelper.Delegate {
  public final AppDatabase_Impl database;

  public FailedPurchasesOpenHelper(AppDatabase_Impl database) {
    // The identity hash that AppDatabase_Impl hands RoomOpenHelper must equal the identity_hash that
    // createAllTables writes into room_master_table. When the schema changes, change both together,
    // along with the version.
    super(2);
    // Kept so that onOpen can hand the connection back to the database object.
    this.database=database;
  }

  // Creates the failed_purchases table and records the schema hash.
  @Override
  public final void createAllTables(@NonNull SupportSQLiteDatabase connection) {
    // purchaseToken is the primary key, and failDetail is the only column allowing NULL.
    // onValidateSchema expects this exact layout.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `failed_purchases` (`purchaseToken` TEXT NOT NULL, `originalJson` TEXT NOT NULL, `purchaseState` INTEGER NOT NULL, `failDetail` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`purchaseToken`))");
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE on a fixed id keeps a single hash row, even if this runs again.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '736f37d2f94f9e5a5bde489d2e2dae7d')");
  }

  // Drops the failed_purchases table.
  @Override
  public final void dropAllTables(@NonNull SupportSQLiteDatabase connection) {
    // Only the entity table is dropped; room_master_table is left in place.
    connection.execSQL("DROP TABLE IF EXISTS `failed_purchases`");
  }

  @Override
  public final void onCreate(@NonNull SupportSQLiteDatabase connection) {
  }

  @Override
  public final void onOpen(@NonNull SupportSQLiteDatabase connection) {
    // AppDatabase_Impl.o stores the connection and sets up invalidation tracking.
    database.o(connection);
  }

  @Override
  public final void onPostMigrate(@NonNull SupportSQLiteDatabase connection) {
  }

  @Override
  public final void onPreMigrate(@NonNull SupportSQLiteDatabase connection) {
    // Removes Room's FTS sync triggers before any migration step runs.
    DBUtil.dropFtsSyncTriggers(connection);
  }

  // Compares the table found on disk with the expected schema.
  @Override
  @NonNull
  public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase connection) {
    final HashMap<String, TableInfo.Column> _columnsFailedPurchases = new HashMap<String, TableInfo.Column>(5);
    // Arguments are name, type, NOT NULL flag, primary-key position, default value and origin.
    // Position 1 marks purchaseToken as the only key column; 0 means a column is not part of the
    // key.
    _columnsFailedPurchases.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsFailedPurchases.put("originalJson", new TableInfo.Column("originalJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsFailedPurchases.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsFailedPurchases.put("failDetail", new TableInfo.Column("failDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsFailedPurchases.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysFailedPurchases = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesFailedPurchases = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoFailedPurchases = new TableInfo("failed_purchases", _columnsFailedPurchases, _foreignKeysFailedPurchases, _indicesFailedPurchases);
    // Reads the columns, foreign keys and indices the file actually has for this table.
    final TableInfo _existingFailedPurchases = TableInfo.read(connection, "failed_purchases");
    // TableInfo equality compares columns, foreign keys and indices. Any difference, such as
    // failDetail becoming NOT NULL, fails validation, and RoomOpenHelper reports the Expected and
    // Found text.
    if (!_infoFailedPurchases.equals(_existingFailedPurchases)) {
      return new RoomOpenHelper.ValidationResult(false, "failed_purchases(com.evlarix.Interlocution.utils.googlepay.FailedPurchase).\n"
              + " Expected:\n" + _infoFailedPurchases + "\n"
              + " Found:\n" + _existingFailedPurchases);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
