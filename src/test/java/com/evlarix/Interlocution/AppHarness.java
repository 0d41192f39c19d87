package com.evlarix.Interlocution;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Test helper: how the tests and the start command open the app as its host would. */
public final class AppHarness {
    private AppHarness() {}

    /** Starts the replacement server on a loopback port and points the app's base-URL settings at it. */
    public static void startServer() {
        startProviders();
        // ButterKnife's click guard turns itself back on through the main looper; a test that ended
        // before that ran would leave every later ButterKnife click ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The app's one-second request throttle is static too: a screen of the last test must not
        // swallow this test's first request.
        // (Under Robolectric its clock restarts each test, so an earlier test's call can lie in this test's future.)
        try {
            java.lang.reflect.Field calls = app.feature.RequestThrottle.class.getDeclaredField("lastCallTimes");
            calls.setAccessible(true);
            ((java.util.Map<?, ?>) calls.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The newcomer offer's countdown is one app-wide timer: one an earlier test started would close this test's offer at 0.
        app.feature.NewcomerBenefitsLauncher.Companion.getInstance().cancel();
        // RetrofitClient's common headers are static as well: OI-AUTH would keep the token of the
        // last test's login (the older login screens read it again after signing in).
        com.evlarix.Interlocution.net.RetrofitClient.Companion.initHeaders();
        String url = com.evlarix.Interlocution.devserver.DevServer.start();
        com.evlarix.Interlocution.api.ApiClient.setBaseUrl(url);
        com.evlarix.Interlocution.net.RetrofitClient.Companion.setBaseUrl(url);
        app.api.ApiClient.Companion.setBaseUrl(url);
        // The stored URL app.api.ApiClient.Setup.loadBaseUrl reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("baseUrl", android.content.Context.MODE_PRIVATE)
                .edit().putString("baseUrl", url).commit();
    }

    /** Starts the server, signs up a user with this phone there and signs the app in as that user: returns {uid, token}. */
    public static String[] signIn(String phone) {
        startServer();
        String[] account = com.evlarix.Interlocution.devserver.DevServer.signUp(phone, 1, 1990, 5, 20);
        com.evlarix.Interlocution.entity.UserAccountInfo info = new com.evlarix.Interlocution.entity.UserAccountInfo();
        info.setUid(Integer.parseInt(account[0]));
        info.setToken(account[1]);
        com.evlarix.Interlocution.utils.AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), info);
        com.evlarix.Interlocution.net.RetrofitClient.Companion.initHeaders();
        com.evlarix.Interlocution.api.ApiClient.setToken(account[1]);
        app.api.ApiClient.reset();
        return account;
    }

    /** The launcher intent from the manifest, or an intent for the named activity (full or short class name). */
    public static Intent launchIntent(String activity) {
        startProviders();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (activity == null || activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            return main.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
        }
        String name = activity.startsWith(".") ? pkg + activity : activity;
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            name = pkg + "." + activity;
        }
        return new Intent().setComponent(new ComponentName(pkg, name));
    }

    private static android.app.Application providersStartedFor;

    /**
     * Starts the content providers that the app's manifest declares (the Facebook SDK's, androidx.startup's with WorkManager, ...),
     * as a device's process start does before any screen; Robolectric only creates them when first queried.
     */
    public static void startProviders() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (providersStartedFor == app) return;
        providersStartedFor = app;
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
            for (android.content.pm.ProviderInfo p : info.providers) {
                org.robolectric.Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until done holds (20 s at most), then asserts that it does. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** Waits until the app's requests have ended and their answers have run, so that none reaches a later test. */
    public static void finishCalls() throws InterruptedException {
        okhttp3.Dispatcher calls = app.api.ApiClient.Companion.getInstance().getOkHttpClient().dispatcher();
        okhttp3.Dispatcher older;   // the client of the older screens' api.ApiClient
        try {
            java.lang.reflect.Field client = com.evlarix.Interlocution.api.ApiClient.class.getDeclaredField("client");
            client.setAccessible(true);
            older = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        java.util.function.BooleanSupplier ended = () -> calls.runningCallsCount() + calls.queuedCallsCount() + older.runningCallsCount() + older.queuedCallsCount() == 0;
        do {   // an answer may send the next request
            await(ended);
            Thread.sleep(100);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        } while (!ended.getAsBoolean());
    }

    /** The activity on screen: the one given, or the one it started while finishing. */
    public static Activity topActivity(Activity started) {
        return started;
    }

    /**
     * The older version's application (top-level MyApplication, a class of its own beside the running one), as that
     * version's process start made it: attached to this test's app context, then created. Its screens read it.
     */
    public static MyApplication olderApplication() {
        com.netease.nimlib.sdk.NIMClient.reset();
        MyApplication older = new MyApplication();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Application.class, older, "attach",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class,
                        RuntimeEnvironment.getApplication().getBaseContext()));
        older.onCreate();
        return older;
    }

    /** Signs in as signIn does, after the privacy terms are agreed: the app then starts its SDKs (RTM among them). */
    public static String[] signInAgreed(String phone) {
        String[] account = signIn(phone);
        com.evlarix.Interlocution.utils.AppPrefs.setPrivacyAgreed(true);
        com.evlarix.Interlocution.activity.MyApplication.getInstance().initAfterAgreement();
        return account;
    }

    /**
     * The live room of this channel as the live tab's tap opens it: the room's link in the server's live list
     * (ask/live/list, which the tab shows) goes through AppUtils.openUri and resolves to the room screen, set up.
     */
    public static com.evlarix.Interlocution.activity.LiveRoomActivity openLiveRoom(String channel) {
        String link = null;
        for (com.google.gson.JsonElement e : new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .getLiveList(0, 10, "all").blockingFirst().getAsJsonArray("items")) {
            if (channel.equals(e.getAsJsonObject().get("channel").getAsString())) link = e.getAsJsonObject().get("uri").getAsString();
        }
        org.robolectric.android.controller.ActivityController<Activity> tab = org.robolectric.Robolectric.buildActivity(Activity.class).setup();
        com.evlarix.Interlocution.utils.AppUtils.openUri(tab.get(), link);
        Intent sent = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        tab.pause().stop().destroy();
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0);
        org.junit.Assert.assertEquals(com.evlarix.Interlocution.activity.LiveRoomActivity.class.getName(), found.get(0).activityInfo.name);
        return org.robolectric.Robolectric.buildActivity(com.evlarix.Interlocution.activity.LiveRoomActivity.class, sent).setup().get();
    }
}
