/*
 * Static helpers that set an origin on a credential request builder and create custom-audience and
 * credential-option builders from the caller's arguments.
 */
package app.belrarex;

import android.adservices.customaudience.CustomAudience;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public final class CustomAudienceFactory {
    /**
     * Changes the caller's builder in place; the origin takes effect only when that builder is
     * built.
     */
    public static void setOrigin(GetCredentialRequest.Builder builder, String origin) {
        builder.setOrigin(origin);
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static CredentialOption.Builder newCredentialOptionBuilder(
            String requestType, Bundle data, Bundle candidateQueryData) {
        return new CredentialOption.Builder(requestType, data, candidateQueryData);
    }
}
