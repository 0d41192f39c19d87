// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): the entry the app calls; it hands each call to Operator.
package org.litepal;

import android.content.Context;

import org.litepal.crud.async.UpdateOrDeleteExecutor;

public class LitePal {
    public static void initialize(Context context) { Operator.initialize(context); }

    public static FluentQuery where(String... conditions) { return Operator.where(conditions); }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return Operator.deleteAllAsync(modelClass, conditions);
    }
}
