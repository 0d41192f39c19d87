package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.x_2;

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
   * Volatile so a thread taking the unlocked path in purchaseDao() never sees a partly built DAO.
   */
  public volatile FailedPurchaseDao_Impl _failedPurchaseDao;

  // Delegate that creates and validates the failed_purchases schema.
  @Override
  @NonNull
  public final x_2 e() {
    final x_2 _openCallback = new FailedPurchasesOpenHelper(this);
    return _openCallback;
  }

  @Override
  @NonNull
  public final InvalidationTracker d() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only failed_purchases is tracked; the empty maps mean there are no shadow tables and no
    // views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "failed_purchases");
  }

  // No auto-migrations.
  @Override
  @NonNull
  public final List h(@NonNull LinkedHashMap autoMigrationSpecsMap) {
    return new ArrayList();
  }

  // No auto-migration specs are required.
  @Override
  @NonNull
  public final Set<Class<Object>> k() {
    final Set<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  // The DAO needs no type converters.
  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> l() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FailedPurchaseDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final FailedPurchaseDao purchaseDao() {
    // Once the field is set, it is returned without taking the lock.
    if (_failedPurchaseDao != null) {
      return _failedPurchaseDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null still create just one
        // DAO.
        if(_failedPurchaseDao == null) {
          _failedPurchaseDao = new FailedPurchaseDao_Impl(this);
        }
        return _failedPurchaseDao;
      }
    }
  }
}
