// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): the result callback of an async call.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
