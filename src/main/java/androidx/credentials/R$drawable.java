/*
 * Holds drawable resource IDs for credential-type images; the class cannot be instantiated.
 */
package androidx.credentials;

public final class R$drawable {
    private R$drawable() {}

    public static int ic_other_sign_in = 2131231291;
    public static int ic_passkey = 2131231292;
    public static int ic_password = 2131231293;
}
