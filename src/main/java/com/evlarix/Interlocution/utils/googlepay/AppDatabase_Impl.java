/*
 * Room database implementation with one table, failed_purchases, and one DAO. createOpenHelper
 * wraps FailedPurchasesOpenHelper in a RoomOpenHelper. When the database opens, that delegate
 * calls o, which stores the connection and starts the invalidation tracker that
 * createInvalidationTracker built for failed_purchases. purchaseDao hands out one shared
 * FailedPurchaseDao_Impl, created on its first call.
 */
package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Created lazily by purchaseDao; volatile so the unlocked null check there sees a fully built
   * instance or null.
   */
  public volatile FailedPurchaseDao_Impl _failedPurchaseDao;

  // Delegate that creates and validates the failed_purchases schema.
  @Override
  @NonNull
  protected final SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // RoomOpenHelper takes the identity hash and a legacy hash; it checks them against
    // room_master_table when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new FailedPurchasesOpenHelper(this), "736f37d2f94f9e5a5bde489d2e2dae7d", "47cd9a700804816c00c2f455bfcfbeef");
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build());
  }

  // FailedPurchasesOpenHelper's onOpen: the opened database and its invalidation tracker.
  final void o(SupportSQLiteDatabase db) {
    // The connection must be stored before tracker setup, which runs on this same database.
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread, unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in one transaction; if execSQL throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `failed_purchases`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected final InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty maps because there are no shadow tables or views; only failed_purchases is observed
    // for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "failed_purchases");
  }

  // No auto-migrations.
  @Override
  @NonNull
  public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // No auto-migration specs are required.
  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The DAO needs no type converters.
  @Override
  @NonNull
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty converter list.
    _typeConvertersMap.put(FailedPurchaseDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final FailedPurchaseDao purchaseDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check stops two threads from each building one.
    if (_failedPurchaseDao != null) {
      return _failedPurchaseDao;
    } else {
      synchronized(this) {
        if(_failedPurchaseDao == null) {
          _failedPurchaseDao = new FailedPurchaseDao_Impl(this);
        }
        return _failedPurchaseDao;
      }
    }
  }
}
