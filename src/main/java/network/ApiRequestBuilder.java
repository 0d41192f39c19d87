package network;

import com.evlarix.Interlocution.net.ApiService;
import com.evlarix.Interlocution.net.ServiceFactory;

/**
 * The request layer's entry: each call hands the app's API service ({@code net.ApiService}) on the
 * shared Retrofit client, its base URL and common headers.
 */
public class ApiRequestBuilder {

    public ApiService build() {
        return ServiceFactory.INSTANCE.createService(ApiService.class, null);
    }

    public ApiService create() {
        return build();
    }

    public ApiService getApi() {
        return build();
    }

    public ApiService createService() {
        return build();
    }

    public ApiService getService() {
        return build();
    }
}
