/*
 * Holds string resource IDs naming the password and public-key credential types; the class cannot
 * be instantiated.
 */
package androidx.credentials;

public final class R$string {
    private R$string() {}

    public static int android_credentials_TYPE_PASSWORD_CREDENTIAL = 2131886131;
    public static int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 2131886132;
}
