/*
 * Holds one view ID resource constant; the private constructor prevents instances.
 */
package androidx.credentials;

public final class R$id {
    private R$id() {}

    public static int androidx_credential_pendingCredentialRequest = 2131296382;
}
