package com.evlarix.Interlocution.utils;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ConfigResponse;

/** Loads the app's start configuration from the server. */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static void load(ApiCallback<ConfigResponse> callback) {
        ApiClient.getConfig(callback);
    }
}
