/*
 * Static helpers that return Android ad-services and credential objects: fresh builders, an
 * ad-tech identifier parsed from a fixed domain string, and objects built straight from the
 * caller's arguments. Callers get these objects without calling the constructors or builders
 * themselves.
 */
package app.belrarex;

import android.adservices.common.AdData;
import android.adservices.common.AdTechIdentifier;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;
import android.service.credentials.BeginGetCredentialOption;

public final class AdDataFactory {
    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * Overwrites any metadata already on the builder with a fixed JSON-like string whose flag is
     * false, and returns the same builder so calls can be chained.
     */
    public static AdData.Builder withNonRealAdMetadata(AdData.Builder builder) {
        return builder.setMetadata("{'isRealAd': false}");
    }

    public static AdTechIdentifier facebookAdTechIdentifier() {
        return AdTechIdentifier.fromString("facebook.com");
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static ClearCredentialStateRequest newClearCredentialStateRequest(Bundle data) {
        return new ClearCredentialStateRequest(data);
    }

    public static BeginGetCredentialOption newBeginGetCredentialOption(String id, String type, Bundle candidateQueryData) {
        return new BeginGetCredentialOption(id, type, candidateQueryData);
    }

    /**
     * Changes the given builder in place instead of returning a new one.
     */
    public static void addCredentialOption(GetCredentialRequest.Builder builder, CredentialOption option) {
        builder.addCredentialOption(option);
    }
}
