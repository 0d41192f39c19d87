package com.evlarix.Interlocution.utils;

import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Requests whose answers are handed over on the main thread.
 */
public class AppExecutors {

    public static class MainExecutor {
        private static final MainExecutor INSTANCE = new MainExecutor();

        public static MainExecutor getInstance() {
            return INSTANCE;
        }

        /**
         * Asks for today's sign state (brapi/tarot/sign) and calls back with the state (1 = signed),
         * the sign page link and the number of days signed. A failed request calls nothing back.
         */
        public void requestSignState(Function3<Integer, String, Integer, Unit> callback) {
            new ServiceCreator().getService().getTarotSign()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            int state = data.has("status") ? data.get("status").getAsInt() : 0;
                            String url = data.has("url") ? data.get("url").getAsString() : "";
                            int days = data.has("days") ? data.get("days").getAsInt() : 0;
                            callback.invoke(state, url, days);
                        }

                        @Override
                        public void onApiError(ApiException error) {
                        }
                    });
        }
    }
}
