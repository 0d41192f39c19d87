package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.feature.FeatureSwitch;
import util.AccountHelper;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndCryptoTest {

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
    public void aesRoundTripAndBadInput() {
        String json = "{\"tok\":\"abc\",\"uid\":7,\"name\":\"测试\"}";
        String encrypted = CryptoUtils.aesEncrypt(json);
        assertNotEquals(json, encrypted);
        assertEquals(json, CryptoUtils.aesDecrypt(encrypted));
        assertNull(CryptoUtils.aesDecrypt("not base64 aes!"));
        assertNull(CryptoUtils.aesDecrypt(""));
        assertNull(CryptoUtils.aesEncrypt(null));
        assertEquals(CommonUtils.md5(CryptoUtils.MD5_SALT + "13800000000"), CryptoUtils.md5Salted("13800000000"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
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
