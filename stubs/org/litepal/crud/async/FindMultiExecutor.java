// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): an async find.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> extends AsyncExecutor<List<T>, FindMultiCallback<T>> {
    public FindMultiExecutor(Callable<List<T>> work) { super(work); }

    @Override
    void deliver(FindMultiCallback<T> listener, List<T> result) { listener.onFinish(result); }
}
