// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): an async update or delete.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer, UpdateOrDeleteCallback> {
    public UpdateOrDeleteExecutor(Callable<Integer> work) { super(work); }

    @Override
    void deliver(UpdateOrDeleteCallback listener, Integer result) { listener.onFinish(result); }
}
