// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): the result callback of an async find.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
