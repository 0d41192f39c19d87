package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BaseActivity start(Intent intent) {
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    @Test
    public void loginCheckFollowsTheStoredSessionToken() {
        BaseActivity activity = start(new Intent());
        assertFalse(activity.isLoggedIn());

        activity.getSharedPreferences("UserMsg", Context.MODE_MULTI_PROCESS).edit().putString("token", "t-1").commit();
        assertTrue(activity.isLoggedIn());

        // logout writes "" there
        activity.getSharedPreferences("UserMsg", Context.MODE_MULTI_PROCESS).edit().putString("token", "").commit();
        assertFalse(activity.isLoggedIn());
    }

    @Test
    public void loadingDialogIsShownOnceAndHidden() {
        BaseActivity activity = start(new Intent());
        activity.showLoading("请稍候");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(activity.isLoading());

        // a second request replaces the first, so only one stays open
        activity.showLoadingDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        activity.hideLoading();
        assertFalse(second.isShowing());
        assertFalse(activity.isLoading());
        activity.hideProgress(); // nothing left to close
    }

    @Test
    public void deepLinkParametersAreReadFromTheIntentQuery() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("birthdayplus://firstask?intent=%7B%22r%22%3A%22ask_emo%22%7D"));
        JSONObject json = start(intent).getIntentJson();
        assertEquals("ask_emo", json.getString("r"));

        assertNull(start(new Intent(Intent.ACTION_VIEW, Uri.parse("birthdayplus://firstask?intent=not-json"))).getIntentJson());
        assertNull(start(new Intent()).getIntentJson());
        assertEquals(3, start(new Intent().putExtra("intent", "{\"style\":3}")).getIntentJson().getInt("style"));
    }
}
