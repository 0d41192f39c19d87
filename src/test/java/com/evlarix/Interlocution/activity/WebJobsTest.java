package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.CryptoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The in-app browser, its JS bridge and the older web screens, from the intents the app sends. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean resolves(Intent intent) {
        return !RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The browser as the settings hub's feedback entry opens it. */
    private static WebBrowserActivity browserFromSettings() {
        return Robolectric.buildActivity(WebBrowserActivity.class, feedbackIntent()).setup().get();
    }

    /** The intent of the settings hub's feedback entry. */
    private static Intent feedbackIntent() {
        MySettingActivity hub = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        hub.findViewById(R.id.feedback).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertTrue(resolves(intent));
        return intent;
    }

    /** What the page's callback last got: {"errCode": .., "ret": ..}. */
    private static JSONObject lastResult(WebBrowserActivity web, String callback) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web.webView).getLastLoadedUrl();
        String prefix = "javascript:" + callback + "('";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\\"", "\""));
    }

    private static String call(String json) throws Exception {
        return URLEncoder.encode(json, "utf-8");
    }

    @Test
    public void browserOpensTheGivenPageShowsItsTitleAndGoesBack() {
        AppHarness.startServer();
        Intent intent = feedbackIntent();
        ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(WebBrowserActivity.class, intent).create();
        WebBrowserActivity web = controller.get();
        ShadowWebView page = shadowOf(web.webView);
        String url = intent.getStringExtra("url");
        assertEquals(url, page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("oiwvjsbridge"));

        // the page loads: Robolectric's WebView gives its address as its title
        page.performSuccessfulPageLoadClientCallbacks();
        page.getWebChromeClient().onProgressChanged(web.webView, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());
        assertEquals(url, ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
        controller.start().resume().visible();

        page.setCanGoBack(true);
        web.findViewById(R.id.homeBack).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.findViewById(R.id.homeBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageCallsTheBridgeForUserConfigTitleMenuAndSignOut() throws Exception {
        String[] account = AppHarness.signIn("13977000001");
        WebBrowserActivity web = browserFromSettings();
        WebBrowserActivity bridge = (WebBrowserActivity) shadowOf(web.webView).getJavascriptInterface("oiwvjsbridge");

        bridge.getUser(call("{\"callback\":\"onUser\"}"));
        JSONObject user = lastResult(web, "onUser");
        assertEquals(0, user.getInt("errCode"));
        assertEquals(account[0], user.getJSONObject("ret").getString("uid"));
        assertEquals(CryptoUtils.md5Salted(account[0] + account[1]), user.getJSONObject("ret").getString("tok"));

        bridge.getAppConfig(call("{}"));
        assertEquals(61, lastResult(web, "getAppConfigRet").getJSONObject("ret").getInt("app_apiver"));

        bridge.checkApi(call("{\"params\":[\"getUser\",\"nothing\"]}"));
        JSONObject api = lastResult(web, "checkApiRet").getJSONObject("ret");
        assertEquals(1, api.getInt("getUser"));
        assertEquals(0, api.getInt("nothing"));

        bridge.setTitle(call("{\"params\":{\"title\":\"Daily reading\"}}"));
        assertEquals("Daily reading", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());

        bridge.fullScreen(call("{\"params\":{\"mode\":1}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(R.id.titleLayout).getVisibility());
        assertEquals(1, lastResult(web, "fullScreenRet").getJSONObject("ret").getInt("mode"));

        bridge.setMenu(call("{\"params\":[{\"label\":\"Help\",\"uri\":\"interlocution://help\"}]}"));
        assertEquals("Help", web.menuItems.get(0).label);

        bridge.signOut(call("{}"));
        Intent guide = shadowOf(web).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(resolves(guide));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeCallsWithBadArgumentsAnswerAnErrorOrSayWhy() throws Exception {
        AppHarness.startServer();
        WebBrowserActivity web = browserFromSettings();
        web.setMenu(call("{\"callback\":\"onMenu\",\"params\":[]}"));
        assertEquals(1, lastResult(web, "onMenu").getInt("errCode"));
        web.openAppByName(call("{\"callback\":\"onOpen\",\"params\":{\"packageName\":\"com.example.notinstalled\"}}"));
        assertEquals(1, lastResult(web, "onOpen").getInt("errCode"));
        web.doShare("not json");
        assertEquals("分享参数不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOfAnotherSiteTheUserFollowedGetsNoAnswerFromTheBridge() throws Exception {
        AppHarness.startServer();
        Intent intent = feedbackIntent();
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        TextView title = web.findViewById(R.id.titleTv);
        android.webkit.WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, "https://www.example.org/news", null);
        web.setTitle(call("{\"params\":{\"title\":\"Elsewhere\"}}"));
        assertFalse("Elsewhere".equals(title.getText().toString()));
        // back on the app's own page, the bridge answers again
        client.onPageStarted(web.webView, intent.getStringExtra("url"), null);
        web.setTitle(call("{\"params\":{\"title\":\"Daily reading\"}}"));
        assertEquals("Daily reading", title.getText().toString());
    }

    @Test
    public void menuItemsThatNameABuiltInIconShowIt() throws Exception {
        AppHarness.startServer();
        WebBrowserActivity web = browserFromSettings();
        web.setMenu2(call("{\"params\":[{\"icon\":\"share\",\"uri\":\"interlocution://help\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView icon = (android.widget.ImageView) ((android.view.ViewGroup) web.topMenuLayout.getChildAt(0)).getChildAt(0);
        assertNotNull(icon.getDrawable());
        web.setMenu(call("{\"params\":[{\"icon\":\"help\",\"uri\":\"interlocution://help\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.actionLayout.getVisibility());
        assertNotNull(web.actionImage.getDrawable());
    }

    @Test
    public void olderWebScreenOpensTheUrlOfItsDeepLink() throws Exception {
        AppHarness.startServer();
        String url = app.feature.ServerConfig.Companion.getBaseUrl() + "/help";
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.evlarix.Interlocution.WebActivity")
                .setData(android.net.Uri.parse("interlocution://web?intent=" + call("{\"url\":\"" + url + "\"}")));
        assertTrue(resolves(intent));
        com.evlarix.Interlocution.WebActivity web = Robolectric.buildActivity(com.evlarix.Interlocution.WebActivity.class, intent).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.web);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void accountCancelEntryOpensTheCancellationPageInTheBrowser() {
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class,
                AppHarness.launchIntent("activity.MyAccountActivity")).setup().get();
        a.findViewById(R.id.cancel_layout).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.feature.ServerConfig.Companion.getBaseUrl() + "/tools/cancel_account", page.getStringExtra("url"));
        assertTrue(resolves(page));
    }

    @Test
    public void olderAppRecommendScreenListsTheServersAppsNotInstalled() throws Exception {
        AppHarness.signIn("13977000002");
        com.evlarix.Interlocution.devserver.WebRoutes.addApp(9701, "Moon Diary", "A diary of the moon", "org.example.moondiary");
        // this app itself is installed, so the list leaves it out
        com.evlarix.Interlocution.devserver.WebRoutes.addApp(9702, "Interlocution", "This app", RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = AppHarness.launchIntent("AppRecommendActivity");
        assertTrue(resolves(intent));
        com.evlarix.Interlocution.AppRecommendActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.AppRecommendActivity.class, intent).setup().get();
        android.widget.ListView list = a.findViewById(R.id.lv);
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.evlarix.Interlocution.entity.AppInfo) list.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.contains("Moon Diary"));
        assertFalse(names.contains("Interlocution"));
        View row = list.getAdapter().getView(names.indexOf("Moon Diary"), null, list);
        assertEquals("A diary of the moon", ((TextView) row.findViewById(R.id.app_intro)).getText().toString());
        assertEquals("下载", ((TextView) row.findViewById(R.id.button)).getText().toString());
    }
}
