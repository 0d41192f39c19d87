/*
 * Runs each task synchronously on the calling thread, so its exceptions reach the caller.
 */
package androidx.credentials;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        command.run();
    }
}
