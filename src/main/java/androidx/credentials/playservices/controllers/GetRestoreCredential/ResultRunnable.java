/*
 * Packages a callback and a payload for later delivery on an executor. Kind 0 treats the payload
 * as a GetCredentialException, and any other kind treats it as a v.
 */
package androidx.credentials.playservices.controllers.GetRestoreCredential;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.n_2;
import androidx.credentials.v;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final n_2 callback;
    public final Object payload;

    /**
     * The arguments come in a different order from the fields: callback, then payload, then kind.
     * A payload whose type does not match kind only fails with ClassCastException once run
     * executes.
     */
    public ResultRunnable(n_2 callback, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CredentialProviderGetDigitalCredentialController$invokePlayServices$2$1.a(this.callback, (GetCredentialException) this.payload);
                return;
            default:
                i_2$1$1.a(this.callback, (v) this.payload);
                return;
        }
    }
}
