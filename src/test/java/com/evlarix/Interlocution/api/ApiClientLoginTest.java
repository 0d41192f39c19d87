package com.evlarix.Interlocution.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Login by phone and code through ApiClient against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientLoginTest {

    /** Records the one answer a call gets, idling the main looper until it arrives. */
    static class Result<T> implements ApiCallback<T> {
        T value;
        ApiException error;
        boolean done;

        @Override public void onPreExecute() {}
        @Override public void onComplete(int code, T result) { value = result; done = true; }
        @Override public void onException(ApiException e) { error = e; done = true; }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() {
        ApiClient.setBaseUrl(DevServer.start());
        ApiClient.setToken("");
    }

    private String sendCode(String phone) throws InterruptedException {
        Result<ApiResponse> sent = new Result<>();
        ApiClient.requestSmsCode(phone, "86", 6, "", "", sent);
        assertNotNull(sent.await().value.getString("ticket"));
        return sent.value.getString("ticket");
    }

    @Test
    public void loginByPhoneAndCodeCreatesTheUserAndReadsItBack() throws Exception {
        String phone = "13800000001";
        String ticket = sendCode(phone);
        Result<LoginResponse> login = new Result<>();
        ApiClient.codeLogin("86", "CN", phone, DevServer.lastCode(phone), ticket, login);
        LoginResponse first = login.await().value;
        assertTrue(first.isNewUser());
        assertEquals(phone, first.getUser().getPhone());

        Result<ApiResponse> named = new Result<>();
        ApiClient.updateName("Stargazer", named);
        assertEquals("Stargazer", named.await().value.getString("nickname"));
        assertEquals(first.getUser().getUid(), named.value.getString("id"));

        String ticket2 = sendCode(phone);
        Result<LoginResponse> again = new Result<>();
        ApiClient.loginByCode("86", "CN", phone, DevServer.lastCode(phone), ticket2, again);
        LoginResponse second = again.await().value;
        assertFalse(second.isNewUser());
        assertEquals(first.getUser().getUid(), second.getUser().getUid());
        assertEquals("Stargazer", second.getUser().getNickname());
    }

    @Test
    public void wrongCodeReachesOnExceptionWithCodeAndMessage() throws Exception {
        String phone = "13800000002";
        String ticket = sendCode(phone);
        String wrong = DevServer.lastCode(phone).equals("000000") ? "111111" : "000000";
        Result<LoginResponse> login = new Result<>();
        ApiClient.codeLogin("86", "CN", phone, wrong, ticket, login);
        ApiException e = login.await().error;
        assertNotNull(e);
        assertEquals(400, e.getCode());
        assertEquals("验证码错误", e.getMessage());
    }
}
