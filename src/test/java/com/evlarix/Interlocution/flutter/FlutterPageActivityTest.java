package com.evlarix.Interlocution.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Map;

/** The deep-link trampoline, opened with the URI a link carries, and the routes FlutterBoost hands to MyApplication's delegate. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageActivityTest {

    private Intent open(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        FlutterPageActivity page = Robolectric.buildActivity(FlutterPageActivity.class, link).setup().get();
        return Shadows.shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void linkOpensTheFlutterPageWithItsArguments() {
        Intent next = open("interlocution://coupon_list?intent=" + Uri.encode("{\"type\":2,\"from\":\"push\"}") + "&r=home");
        assertEquals(FlutterNativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("coupon_list", next.getStringExtra("url"));
        Map<?, ?> params = (Map<?, ?>) next.getSerializableExtra("url_param");
        assertEquals(2, params.get("type"));
        assertEquals("home", params.get("r"));
        assertTrue(next.getStringExtra("unique_id").endsWith("_coupon_list"));
        assertEquals("flutter_boost_default_engine", next.getStringExtra("cached_engine_id"));
    }

    @Test
    public void dialogPageOpensInTheDialogContainer() {
        Intent next = open("interlocution://share_dialog");
        assertEquals(FlutterDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void malformedArgumentsOpenNothing() {
        assertNull(open("interlocution://coupon_list?intent=" + Uri.encode("{type:")));
    }

    @Test
    public void linkWithoutAPageOpensNothing() {
        assertNull(open("interlocution:nopage"));
    }

    @Test
    public void aLinkThatOpensNothingClosesTheBlankTrampoline() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://coupon_list?intent=" + Uri.encode("{type:")));
        assertTrue(Robolectric.buildActivity(FlutterPageActivity.class, link).setup().get().isFinishing());
    }

    @Test
    public void routesGoToTheFlutterContainerOrTheNativePage() {
        AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();

        FlutterBoost.instance().open(new FlutterBoostRouteOptions("coupon_list", Collections.singletonMap("type", (Object) 2), 0, "u1"));
        Intent flutter = Shadows.shadowOf(top).getNextStartedActivity();
        assertEquals(FlutterBoostActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("coupon_list", flutter.getStringExtra("url"));
        assertEquals(2, ((Map<?, ?>) flutter.getSerializableExtra("url_param")).get("type"));

        FlutterBoost.instance().open(new FlutterBoostRouteOptions("share_dialog", null, 0, "u2"));
        assertEquals(FlutterDialogActivity.class.getName(), Shadows.shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        FlutterBoost.instance().pushNativeRoute(new FlutterBoostRouteOptions("native_page", null, 7, "u3"));
        org.robolectric.shadows.ShadowActivity.IntentForResult nativePage = Shadows.shadowOf(top).getNextStartedActivityForResult();
        assertEquals(NativePageActivity.class.getName(), nativePage.intent.getComponent().getClassName());
        assertEquals(7, nativePage.requestCode);
    }
}
