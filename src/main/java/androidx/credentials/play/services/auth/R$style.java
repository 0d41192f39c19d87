/*
 * Holds the style resource ID for a hidden theme; the class cannot be instantiated.
 */
package androidx.credentials.play.services.auth;

public final class R$style {
    public static int Theme_Hidden = 2131952309;

    private R$style() {
    }
}
