package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.feature.FeatureSwitch;
import util.AccountHelper;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installationIdAndGuideFlagAreStored() {
        String udid = AppInfo.getUdid(context);
        assertEquals(32, udid.length());
        assertEquals(udid, AppInfo.getUdid(context));
        assertEquals(udid, context.getSharedPreferences("udid", Context.MODE_PRIVATE).getString("udid", ""));

        // the guide shows while AppPrefs' "isFirst" flag holds; marking it shown ends that
        assertTrue(context.getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        AccountHelper.markGuideShown(context);
        assertFalse(context.getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirst", true));

        assertFalse(AccountHelper.isLogin(context));
        context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
        assertTrue(AccountHelper.isLogin(context));
    }

    @Test
    public void channelFallsBackToTheAppDefault() {
        // the test build names no CHANNEL meta-data
        assertEquals(null, ChannelUtils.getChannel());
        assertEquals("190215", analytics.tracking.core.config.AppConfigUtils.getChannel(context));
        assertFalse(DeepLinkUtils.isChannelMatched());
        // a channel the app stored wins
        context.getSharedPreferences("channel", Context.MODE_PRIVATE).edit().putString("channel", "190215").commit();
        assertTrue(DeepLinkUtils.isChannelMatched());
        assertEquals("190215", AppInfo.getChannel(context));
    }

    @Test
    public void md5Digests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommonUtils.md5(""));
    }

    @Test
    public void blankChecksAndSwitches() {
        assertTrue(CommonUtils.isBlank(null));
        assertTrue(CommonUtils.isBlank(" \t"));
        assertFalse(CommonUtils.isBlank(" a "));
        // a guarded action runs once until it is released
        assertTrue(FeatureSwitch.isEnabled("UploadUserInfo"));
        assertFalse(FeatureSwitch.isEnabled("UploadUserInfo"));
        FeatureSwitch.INSTANCE.release("UploadUserInfo");
        assertTrue(FeatureSwitch.isEnabled("UploadUserInfo"));
    }
}
