package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;


import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/** Calls on the app-bridge channel, sent as the Flutter engine sends them to the attached plugin. */
@RunWith(RobolectricTestRunner.class)
public class AppMethodHandlerTest {
    static class Answer implements MethodChannel.Result {
        Object value;
        boolean notImplemented;
        @Override public void success(Object result) { value = result; }
        @Override public void error(String code, String message, Object details) { value = code; }
        @Override public void notImplemented() { notImplemented = true; }
    }

    private AppBridgePlugin plugin;

    @Before
    public void attach() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        plugin = new AppBridgePlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, engine.getDartExecutor().getBinaryMessenger()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(() -> activity);
    }

    private Answer call(String method, Object args) {
        Answer answer = new Answer();
        plugin.channel.handle(new MethodCall(method, args), answer);
        return answer;
    }

    @Test
    public void getAppConfigAnswersWhatTheAppStoredForFlutter() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS)
                .edit().putString("OI-AUTH", "tok").putInt("OI-CHN", 1000).commit();
        Map<?, ?> config = (Map<?, ?>) call("getAppConfig", null).value;
        assertEquals("tok", config.get("OI-AUTH"));
        assertEquals(1000, config.get("OI-CHN"));
        assertEquals("", config.get("OI-UDID"));
        assertEquals("zh-CN", call("getLocale", null).value);
        assertEquals("tok", call("getUserToken", null).value);
    }

    @Test
    public void getAppConfigAnswersTheSystemVersionTheAppWrote() {
        app.bridge.FlutterPrefsWriter.writeSettings(RuntimeEnvironment.getApplication());
        Map<?, ?> config = (Map<?, ?>) call("getAppConfig", null).value;
        assertEquals(android.os.Build.VERSION.SDK_INT, config.get("SYS-VER"));
    }

    @Test
    public void canLaunchOnlyUrisThisAppHandles() {
        assertEquals(false, call("canLaunch", Collections.singletonMap("uri", "nosuchscheme://x")).value);
        assertEquals(false, call("isAppInstalled", Collections.singletonMap("packageName", "no.such.app")).value);
        assertEquals(true, call("isAppInstalled", Collections.singletonMap("packageName",
                RuntimeEnvironment.getApplication().getPackageName())).value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void detachedPluginNoLongerAnswers() {
        MethodChannel channel = plugin.channel;
        plugin.onDetachedFromEngine(null);
        Answer answer = new Answer();
        channel.handle(new MethodCall("getLocale", null), answer);
        assertTrue(answer.notImplemented);
    }
}
