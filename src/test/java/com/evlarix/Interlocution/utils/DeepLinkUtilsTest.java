package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilsTest {

    @Test
    public void linkParametersRoundTrip() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", 42);
        params.put("title", "塔罗 & more");
        String url = "app://questiondetail?intent=" + DeepLinkUtils.encodeMapToJson(params);
        JSONObject json = DeepLinkUtils.parseIntentJson(Uri.parse(url));
        assertEquals(42, json.getInt("uid"));
        assertEquals("塔罗 & more", json.getString("title"));
        assertNull(DeepLinkUtils.parseIntentJson(Uri.parse("app://questiondetail")));
        assertNull(DeepLinkUtils.parseIntentJson(Uri.parse("app://questiondetail?intent=%7Bbroken")));
    }

    @Test
    public void referrerIsAddedOnce() {
        assertEquals("app://wallet?r=home", DeepLinkUtils.appendRefParam("app://wallet", "home"));
        assertEquals("app://chat?id=1&r=list", DeepLinkUtils.appendRefParam("app://chat?id=1", "list"));
        assertEquals("app://chat?r=push", DeepLinkUtils.appendRefParam("app://chat?r=push", "list"));
    }

    @Test
    public void openUriStartsTheLinkInsideTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkUtils.startSchemeIntent(3, activity, null, "app://wallet?r=home"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("app://wallet?r=home"), started.getData());
        assertEquals(activity.getPackageName(), started.getPackage());
        assertEquals(3, started.getIntExtra("requestCode", -1));
        assertFalse(DeepLinkUtils.startSchemeIntent(-1, activity, null, ""));
    }

    @Test
    public void durationsAndPrices() {
        assertEquals("02 : 05", DeepLinkUtils.formatDuration(125));
        assertEquals("00 : 00", DeepLinkUtils.formatDuration(0));
        assertEquals("01 : 02 : 05", DeepLinkUtils.formatDuration(3725));
        assertEquals("100 : 00 : 00", DeepLinkUtils.formatDuration(360000));
        assertEquals("12.5", DeepLinkUtils.formatDecimal(12.50));
        assertEquals("3", DeepLinkUtils.formatDecimal(300 / 100.0));
        assertEquals("0.01", DeepLinkUtils.formatDecimal(0.005));
        assertEquals("45", DensityUtils.formatPrice(30 * 1.5));
    }

    @Test
    public void fastClicksAreCaught() throws Exception {
        DeepLinkUtils.isFastClick(500);
        assertTrue(DeepLinkUtils.isFastClick(500));
        Thread.sleep(20);
        assertFalse(DeepLinkUtils.isFastClick(10));
    }
}
