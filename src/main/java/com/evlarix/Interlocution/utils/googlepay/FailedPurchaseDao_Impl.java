/*
 * Implements FailedPurchaseDao for Room, with each method taking a Continuation and running
 * through CoroutinesRoom.execute. The two writes run inside transactions. getAll reads every row,
 * newest timestamp first, into FailedPurchase objects. The nested adapter binds a FailedPurchase
 * to an INSERT OR REPLACE keyed on purchaseToken.
 */
package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FailedPurchaseDao_Impl implements FailedPurchaseDao {
  public final RoomDatabase __db;

  public final FailedPurchaseProtoBuffer __failedPurchaseProtoBuffer;

  public FailedPurchaseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // One adapter per DAO, built on the same database as __db.
    this.__failedPurchaseProtoBuffer = new FailedPurchaseProtoBuffer(__db);
  }

  @Override
  public final Object insert(final FailedPurchase purchase, final Continuation<? super Unit> $completion) {
    // The true flag marks the block as transactional, so Room runs it on its transaction
    // dispatcher.
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        // The write is handed to ActionFunction with the writable database. Because it runs before
        // setTransactionSuccessful, a throw skips the commit and endTransaction rolls it back.
        new ActionFunction(0, this, purchase).invoke(__db.getOpenHelper().getWritableDatabase());
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public final Object deleteByPurchaseToken(final String purchaseToken,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      // A new statement is compiled on every call.
      final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM failed_purchases WHERE purchaseToken = ?");
      _stmt.bindString(1, purchaseToken);
      __db.beginTransaction();
      try {
        // A token with no matching row deletes zero rows, and the transaction still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public final Object getAll(final Continuation<? super List<FailedPurchase>> $completion) {
    // Pooled query with zero bind arguments; it must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM failed_purchases ORDER BY timestamp DESC", 0);
    // The read runs outside a transaction; both writes above run inside one.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      // Passes no copy and no cancellation signal, so the cursor reads the live result.
      final Cursor c = DBUtil.query(__db, _statement, false, null);
      try {
        final int _purchaseToken = CursorUtil.getColumnIndexOrThrow(c, "purchaseToken");
        final int _originalJson = CursorUtil.getColumnIndexOrThrow(c, "originalJson");
        final int _purchaseState = CursorUtil.getColumnIndexOrThrow(c, "purchaseState");
        final int _failDetail = CursorUtil.getColumnIndexOrThrow(c, "failDetail");
        final int _timestamp = CursorUtil.getColumnIndexOrThrow(c, "timestamp");
        // Sized to the row count so the list does not grow while filling.
        final List<FailedPurchase> _result = new ArrayList<FailedPurchase>(c.getCount());
        while (c.moveToNext()) {
          // Only failDetail may be NULL in the schema, so only it is checked with isNull; the
          // other columns are NOT NULL and are read directly.
          _result.add(new FailedPurchase(c.getString(_purchaseToken), c.getString(_originalJson), c.getInt(_purchaseState),
              c.isNull(_failDetail) ? null : c.getString(_failDetail), c.getLong(_timestamp)));
        }
        return _result;
      } finally {
        // Close the cursor before returning the query to the pool; both run even if reading a row
        // throws.
        c.close();
        _statement.release();
      }
    }, $completion);
  }

  // The insertion adapter of @Insert(onConflict = REPLACE).
  public static final class FailedPurchaseProtoBuffer extends EntityInsertionAdapter<FailedPurchase> {
    public FailedPurchaseProtoBuffer(RoomDatabase database) {
      super(database);
    }

    @Override
    @NonNull
    protected String createQuery() {
      // REPLACE resolves a clash on the purchaseToken primary key by deleting the old row and
      // inserting the new one, so saving a token twice keeps one row.
      return "INSERT OR REPLACE INTO `failed_purchases` (`purchaseToken`,`originalJson`,`purchaseState`,`failDetail`,`timestamp`) VALUES (?,?,?,?,?)";
    }

    @Override
    protected void bind(@NonNull SupportSQLiteStatement stmt, FailedPurchase value) {
      // Bind positions are 1-based and follow the column order in createQuery.
      stmt.bindString(1, value.getPurchaseToken());
      stmt.bindString(2, value.getOriginalJson());
      stmt.bindLong(3, value.getPurchaseState());
      // failDetail is the only nullable column, so a null value is bound as SQL NULL.
      if (value.getFailDetail() == null) {
        stmt.bindNull(4);
      } else {
        stmt.bindString(4, value.getFailDetail());
      }
      stmt.bindLong(5, value.getTimestamp());
    }
  }
}
