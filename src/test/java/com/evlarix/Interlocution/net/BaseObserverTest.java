package com.evlarix.Interlocution.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.DataBody;
import com.evlarix.Interlocution.entity.EaseLoginBody;
import com.evlarix.Interlocution.utils.CryptoUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** net.ApiService calls answered through BaseObserver, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    static class Recorder extends BaseObserver<JsonObject> {
        JsonObject data;
        ApiException error;
        int errors;

        @Override public void onSuccess(JsonObject d) { data = d; }
        @Override public void showLoading() {}
        @Override public void onApiError(ApiException e) { error = e; errors++; }
    }

    @Test
    public void wrongCodeReachesOnApiErrorWithStatusAndMessage() throws Exception {
        ApiService service = new Retrofit.Builder().baseUrl(DevServer.start())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build().create(ApiService.class);
        String phone = "13800000003";
        JSONObject req = new JSONObject().put("phone", phone).put("countryCode", "86").put("type", 5);
        Recorder sent = new Recorder();
        service.sendVerifyCode(new DataBody(CryptoUtils.encrypt(req.toString()))).blockingSubscribe(sent);
        String ticket = new JSONObject(CryptoUtils.decrypt(sent.data.get("data").getAsString())).getString("ticket");

        String wrong = DevServer.lastCode(phone).equals("000000") ? "111111" : "000000";
        JSONObject login = new JSONObject().put("countryCode", "86").put("phone", phone).put("code", wrong).put("ticket", ticket);
        Recorder result = new Recorder();
        service.easeLogin(new EaseLoginBody(CryptoUtils.encrypt(login.toString()))).blockingSubscribe(result);
        assertNull(result.data);
        assertNotNull(result.error);
        assertEquals(400, result.error.getCode());
        assertEquals("验证码错误", result.error.getErrorMsg());
    }

    @Test
    public void anErrorBodyThatIsNotJsonStillReachesOnApiErrorWithTheCode() {
        Recorder result = new Recorder();
        result.onError(new retrofit2.HttpException(retrofit2.Response.error(502,
                okhttp3.ResponseBody.create("<html>Bad Gateway</html>", okhttp3.MediaType.get("text/html")))));
        assertEquals(1, result.errors);
        assertEquals(502, result.error.getCode());
        assertEquals("", result.error.getErrorMsg());
    }
}
