/*
 * Static helpers that create a gainmap from a bitmap, empty ad-selection signals, and builders for
 * trusted bidding data and credential requests.
 */
package app.belrarex;

import android.adservices.common.AdSelectionSignals;
import android.adservices.customaudience.TrustedBiddingData;
import android.credentials.GetCredentialRequest;
import android.graphics.Bitmap;
import android.graphics.Gainmap;
import android.os.Bundle;

public final class AdSelectionFactory {
    public static Gainmap newGainmap(Bitmap source) {
        return new Gainmap(source);
    }

    public static AdSelectionSignals defaultAdSelectionSignals() {
        // "{}" is an empty JSON object, so the signals carry no key-value pairs.
        return AdSelectionSignals.fromString("{}");
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    public static GetCredentialRequest.Builder newGetCredentialRequestBuilder(Bundle data) {
        return new GetCredentialRequest.Builder(data);
    }
}
