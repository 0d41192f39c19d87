/*
 * Defers one of two static calls until run, so a target and a value can be handed to an executor
 * as a single Runnable, with kind choosing which call is made.
 */
package androidx.credentials.playservices.controllers.GetRestoreCredential;

import androidx.credentials.n_2;
import androidx.credentials.v;

public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ReplyRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The casts happen only when run executes, so a target or value of the wrong type throws
        // ClassCastException on the executing thread rather than at construction.
        switch (this.kind) {
            case 0:
                CredentialProviderGetDigitalCredentialController$handleResponse$4.a((CredentialProviderGetDigitalCredentialController) this.target, (v) this.value);
                return;
            default:
                i_2$1$2.a((n_2) this.target, (Exception) this.value);
                return;
        }
    }
}
