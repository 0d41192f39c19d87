package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.WebRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** The older in-app browser (top-level WebBrowserActivity) and its JS bridge, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebBrowserActivity browser(String url, boolean forceClose) {
        Intent intent = AppHarness.launchIntent("WebBrowserActivity").putExtra("url", url).putExtra("forceClose", forceClose);
        return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
    }

    /** The page's answer to this bridge call: {"errCode", "ret"} as sent to oibridge[name]. */
    private static JSONObject answer(WebBrowserActivity a, String name) throws Exception {
        String js = shadowOf(a.webView).getLastLoadedUrl();
        String prefix = "javascript:oibridge['" + name + "']('";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\\"", "\""));
    }

    private static void awaitAnswer(WebBrowserActivity a, String name) throws Exception {
        await(() -> {
            String js = shadowOf(a.webView).getLastLoadedUrl();
            return js != null && js.startsWith("javascript:oibridge['" + name + "']");
        });
    }

    @Test
    public void opensTheGivenPageAndBackGoesToTheMainScreen() {
        AppHarness.startServer();
        String url = DevServer.url() + "help/customer";
        Intent intent = AppHarness.launchIntent("WebBrowserActivity").putExtra("url", url);
        org.robolectric.android.controller.ActivityController<WebBrowserActivity> c = Robolectric.buildActivity(WebBrowserActivity.class, intent).create();
        WebBrowserActivity a = c.get();
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        c.start().resume();
        a.findViewById(R.id.homeBack).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.activity.MainFrameActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).isEmpty());
        assertTrue(a.isFinishing());

        WebBrowserActivity closing = browser(url, true);
        closing.findViewById(R.id.homeBack).performClick();
        assertTrue(closing.isFinishing());
        assertEquals(null, shadowOf(closing).getNextStartedActivity());
    }

    @Test
    public void grantedPageGetsTheSignedInUser() throws Exception {
        String[] account = AppHarness.signIn("13922100001");
        String url = DevServer.url() + "pages/user";
        WebRoutes.grant("webkey1", Uri.parse(url).getHost(), "getUser", false, "");
        WebBrowserActivity a = browser(url, true);
        a.getUser("{\"key\":\"webkey1\"}");
        awaitAnswer(a, "getUserRet");
        JSONObject answer = answer(a, "getUserRet");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals(account[0], answer.getJSONObject("ret").getString("uid"));
    }

    @Test
    public void aMomentsShareWithAQrBackgroundOpensTheShareSheet() throws Exception {
        AppHarness.signIn("13922100006");
        String url = DevServer.url() + "pages/share";
        WebRoutes.grant("webkey3", Uri.parse(url).getHost(), "doShare", false, "");
        WebBrowserActivity a = browser(url, true);
        String bg = DevServer.url() + "splash"; // any file the server serves stands for the background
        a.doShare("{\"key\":\"webkey3\",\"params\":{\"type\":\"weixin_timeline\",\"url\":\"" + url + "\",\"qrCodeBg_url\":\"" + bg + "\"}}");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void badOrUngrantedCallsAnswerWithTheirErrorCodes() throws Exception {
        AppHarness.signIn("13922100002");
        String url = DevServer.url() + "pages/pay";
        WebRoutes.grant("webkey2", Uri.parse(url).getHost(), "payOrder", false, "");
        WebBrowserActivity a = browser(url, true);

        // A pay order without its type: the page hears that the pay failed.
        a.payOrder("{\"key\":\"webkey2\",\"params\":{\"orderId\":\"o-1\"}}");
        awaitAnswer(a, "payOrderRet");
        JSONObject failed = answer(a, "payOrderRet");
        assertEquals(1, failed.getInt("errCode"));
        assertEquals(-1, failed.getJSONObject("ret").getInt("payRet"));
        assertEquals("o-1", failed.getJSONObject("ret").getString("orderId"));

        // An action this key was not given: refused with code 2.
        a.getUser("{\"key\":\"webkey2\"}");
        awaitAnswer(a, "getUserRet");
        assertEquals(2, answer(a, "getUserRet").getInt("errCode"));

        // No JSON at all: no key, so no rights either.
        a.clip("not json");
        awaitAnswer(a, "clipRet");
        assertEquals(2, answer(a, "clipRet").getInt("errCode"));
    }
}
