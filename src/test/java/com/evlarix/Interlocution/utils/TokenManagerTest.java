package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.net.ApiException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** The profile store's token (brapi/token): asked for once while a request for it runs. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private static TokenManager.TokenCallback into(String[] tokens, int i) {
        return new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTokenReady(TokenEntity tokenEntity) {
                tokens[i] = tokenEntity.getToken();
            }

            @Override
            public void onError(ApiException e) {
                tokens[i] = "error";
            }
        };
    }

    @Test
    public void aRefreshWhileASlowRequestRunsGetsThatRequestsToken() throws Exception {
        AppHarness.signIn("13977700001");
        TestScheduler network = new TestScheduler();   // holds the requests until it is let run
        RxJavaPlugins.setIoSchedulerHandler(s -> network);
        String[] tokens = new String[2];
        TokenManager.getInstance().refreshToken(into(tokens, 0));
        TokenManager.getInstance().refreshToken(into(tokens, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));   // the first request takes longer than a second
        network.triggerActions();
        for (int i = 0; i < 100 && (tokens[0] == null || tokens[1] == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull(tokens[0]);
        assertEquals(tokens[0], tokens[1]);
    }
}
