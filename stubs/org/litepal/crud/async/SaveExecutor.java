// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): an async save.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean, SaveCallback> {
    public SaveExecutor(Callable<Boolean> work) { super(work); }

    @Override
    void deliver(SaveCallback listener, Boolean result) { listener.onFinish(result); }
}
