package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import androidx.room.util.i_2;
import androidx.room.w_2;

import java.util.HashMap;
import java.util.HashSet;

public final class FailedPurchasesOpenHelper extends w_2 {
  public final AppDatabase_Impl database;

  public FailedPurchasesOpenHelper(AppDatabase_Impl database) {
    // The first hash must equal the identity_hash that a() writes into room_master_table. When the
    // schema changes, change both together, along with the version.
    super(2, "736f37d2f94f9e5a5bde489d2e2dae7d", "47cd9a700804816c00c2f455bfcfbeef");
    this.database=database;
  }

  // Creates the failed_purchases table and records the schema hash.
  @Override
  public final void a(@NonNull e3.b_2 connection) {
    // purchaseToken is the primary key, so each token has at most one row. failDetail is the only
    // nullable column.
    e3.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `failed_purchases` (`purchaseToken` TEXT NOT NULL, `originalJson` TEXT NOT NULL, `purchaseState` INTEGER NOT NULL, `failDetail` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`purchaseToken`))");
    e3.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The fixed id with INSERT OR REPLACE keeps room_master_table at a single row however often
    // this runs.
    e3.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '736f37d2f94f9e5a5bde489d2e2dae7d')");
  }

  // Drops the failed_purchases table.
  @Override
  public final void b(@NonNull e3.b_2 connection) {
    e3.a_2.a(connection, "DROP TABLE IF EXISTS `failed_purchases`");
  }

  @Override
  public final void c(@NonNull e3.b_2 connection) {
  }

  @Override
  public final void d(@NonNull e3.b_2 connection) {
    database.o(connection);
  }

  @Override
  public final void e(@NonNull e3.b_2 connection) {
  }

  @Override
  public final void f(@NonNull e3.b_2 connection) {
    androidx.room.util.b_2.b(connection);
  }

  // Compares the table found on disk with the expected schema.
  @Override
  @NonNull
  public final w_2.a_2 g(@NonNull e3.b_2 connection) {
    final HashMap<String, i_2.a_2> _columnsFailedPurchases = new HashMap<String, i_2.a_2>(5);
    // These five entries must stay in step with the CREATE TABLE in a(). Any difference in name,
    // type or nullability makes this check fail.
    _columnsFailedPurchases.put("purchaseToken", new i_2.a_2(1, 1, "purchaseToken", "TEXT", null, true));
    _columnsFailedPurchases.put("originalJson", new i_2.a_2(0, 1, "originalJson", "TEXT", null, true));
    _columnsFailedPurchases.put("purchaseState", new i_2.a_2(0, 1, "purchaseState", "INTEGER", null, true));
    _columnsFailedPurchases.put("failDetail", new i_2.a_2(0, 1, "failDetail", "TEXT", null, false));
    _columnsFailedPurchases.put("timestamp", new i_2.a_2(0, 1, "timestamp", "INTEGER", null, true));
    final HashSet<i_2.c_2> _foreignKeysFailedPurchases = new HashSet<i_2.c_2>(0);
    final HashSet<i_2.d_2> _indicesFailedPurchases = new HashSet<i_2.d_2>(0);
    final i_2 _infoFailedPurchases = new i_2("failed_purchases", _columnsFailedPurchases, _foreignKeysFailedPurchases, _indicesFailedPurchases);
    final i_2 _existingFailedPurchases = i_2.b_2.a(connection, "failed_purchases");
    if (!_infoFailedPurchases.equals(_existingFailedPurchases)) {
      // The message holds both the expected and the found schema, so the differing column can be
      // read off directly.
      return new w_2.a_2(false, "failed_purchases(com.evlarix.Interlocution.utils.googlepay.FailedPurchase).\n"
              + " Expected:\n" + _infoFailedPurchases + "\n"
              + " Found:\n" + _existingFailedPurchases);
    }
    return new w_2.a_2(true, null);
  }
}
