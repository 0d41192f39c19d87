package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlarix.Interlocution.utils.text.TextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalDevicesGetTraditionalCharacters() {
        assertEquals("請稍候...", NotificationText.TextFormatter.format("请稍候..."));
        assertEquals("", TextFormatter.format(null));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedDevicesKeepTheText() {
        assertEquals("请稍候...", TextFormatter.format("请稍候..."));
    }

    @Test
    public void localesThatCountAsTraditional() {
        assertTrue(TextFormatter.isTraditionalChinese(Locale.forLanguageTag("zh-Hant-CN")));
        assertTrue(TextFormatter.isTraditionalChinese(Locale.forLanguageTag("zh-HK")));
        assertFalse(TextFormatter.isTraditionalChinese(Locale.forLanguageTag("zh-CN")));
        assertFalse(TextFormatter.isTraditionalChinese(Locale.forLanguageTag("en-TW")));
    }
}
