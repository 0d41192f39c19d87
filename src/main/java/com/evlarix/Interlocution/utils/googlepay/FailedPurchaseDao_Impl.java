package com.evlarix.Interlocution.utils.googlepay;

import androidx.annotation.NonNull;
import androidx.datastore.preferences.protobuf.m_2;
import androidx.room.RoomDatabase;
import androidx.room.h0_2;
import androidx.room.s_2;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FailedPurchaseDao_Impl implements FailedPurchaseDao {
  public final RoomDatabase __db;

  public final FailedPurchaseProtoBuffer __failedPurchaseProtoBuffer;

  public FailedPurchaseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__failedPurchaseProtoBuffer = new FailedPurchaseProtoBuffer();
  }

  @Override
  public final Object insert(final FailedPurchase purchase, final Continuation<? super Unit> $completion) {
    final FailedPurchaseDaoAction _block = new FailedPurchaseDaoAction(0, this, purchase);
    return androidx.room.util.b_2.e(__db, false, true, _block, $completion);
  }

  @Override
  public final Object deleteByPurchaseToken(final String purchaseToken,
      final Continuation<? super Unit> $completion) {
    // purchaseToken is the table's primary key, so this removes at most one row.
    final s_2 _block = new s_2(purchaseToken, 3);
    return androidx.room.util.b_2.e(__db, false, true, _block, $completion);
  }

  @Override
  public final Object getAll(final Continuation<? super List<FailedPurchase>> $completion) {
    final h0_2 _block = new h0_2(5);
    // The read passes the flag pair (true, false), the reverse of the pair both writes above pass.
    return androidx.room.util.b_2.e(__db, true, false, _block, $completion);
  }

  public static final class FailedPurchaseProtoBuffer extends m_2 {
  }
}
