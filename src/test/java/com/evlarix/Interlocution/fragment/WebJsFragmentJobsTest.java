package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.WebRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web tab's fragment (BaseJSFragment): its page and the bridge calls the page makes. */
@RunWith(RobolectricTestRunner.class)
public class WebJsFragmentJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseJSFragment tab(String url) {
        BaseJSFragment f = new BaseJSFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static JSONObject answer(BaseJSFragment f, String name) throws Exception {
        await(() -> {
            String js = shadowOf(f.webView).getLastLoadedUrl();
            return js != null && js.startsWith("javascript:oibridge['" + name + "']");
        });
        String js = shadowOf(f.webView).getLastLoadedUrl();
        String prefix = "javascript:oibridge['" + name + "']('";
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\\"", "\""));
    }

    @Test
    public void tabShowsItsPageAndAnswersTheUserToAGrantedPage() throws Exception {
        String[] account = AppHarness.signIn("13922200001");
        String url = DevServer.url() + "pages/tab";
        WebRoutes.grant("tabkey1", Uri.parse(url).getHost(), "getUser", false, "");
        BaseJSFragment f = tab(url);
        assertEquals(url, f.pageUrl);
        assertTrue(f.webView.getSettings().getJavaScriptEnabled());
        f.getUser("{\"key\":\"tabkey1\"}");
        JSONObject answer = answer(f, "getUserRet");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(account[0], answer.getJSONObject("ret").getString("uid"));
    }

    @Test
    public void ungrantedOrUnknownKeysAreRefused() throws Exception {
        AppHarness.signIn("13922200002");
        String url = DevServer.url() + "pages/tab2";
        WebRoutes.grant("tabkey2", "other.host", "getUser", false, "");
        BaseJSFragment f = tab(url);
        f.getUser("{\"key\":\"tabkey2\"}");
        assertEquals(2, answer(f, "getUserRet").getInt("errCode"));
        f.clip("{}");
        assertEquals(2, answer(f, "clipRet").getInt("errCode"));
    }
}
