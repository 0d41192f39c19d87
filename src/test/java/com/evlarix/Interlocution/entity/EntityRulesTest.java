package com.evlarix.Interlocution.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import v8.Astro;

@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {

    @Test
    public void noticeKeysFromTheServerAreReadByTypeOnTheScreens() throws Exception {
        Notice notice = new Notice();
        // the parsers call set<Key>Dot / set<Key>Count by reflection on the declared methods
        Notice.class.getDeclaredMethod("setConsultMeNumCount", int.class).invoke(notice, 3);
        Notice.class.getDeclaredMethod("setMyConsultNumDot", int.class).invoke(notice, 1);
        assertEquals(3, notice.getNoticeCount(12));
        assertEquals(1, notice.getNoticeCount(13)); // a dot alone still shows
        assertEquals(0, notice.getNoticeCount(11));

        notice.setCount(11, 2); // IM messages arrived
        assertEquals(2, notice.getMessageCount());
        notice.clearDot(13);
        assertEquals(0, notice.getNoticeCount(13));
        notice.clearNotice(12);
        assertEquals(0, notice.getConsultMeNumCount());
    }

    @Test
    public void tokenIsValidOnlyWhileSetAndNotExpired() {
        TokenEntity token = new TokenEntity();
        token.setToken("abc");
        token.setTime(System.currentTimeMillis() / 1000 + 3600); // expireAt is in seconds
        assertTrue(token.isValid());
        token.setTime(System.currentTimeMillis() / 1000 - 1);
        assertFalse(token.isValid());
        token.setTime(System.currentTimeMillis() / 1000 + 3600);
        token.setToken("");
        assertFalse(token.isValid());
    }

    @Test
    public void zodiacSignChangesOnItsFirstDay() {
        assertEquals("摩羯座", Astro.names[Astro.indexOf(1, 19)]);
        assertEquals("水瓶座", Astro.names[Astro.indexOf(1, 20)]);
        assertEquals("白羊座", Astro.names[Astro.indexOf(3, 21)]);
        assertEquals("双鱼座", Astro.names[Astro.indexOf(3, 20)]);
        assertEquals("摩羯座", Astro.names[Astro.indexOf(12, 22)]);
        assertEquals("射手座", Astro.names[Astro.indexOf(12, 21)]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void zodiacOfAnInvalidMonthIsRefused() {
        Astro.indexOf(13, 1);
    }

    @Test
    public void shareLinkIsTaggedWithItsChannel() {
        ShareEntity share = new ShareEntity();
        share.setUrl("https://example.org/p");
        assertEquals("https://example.org/p?from=friend", share.getUrl("friend"));
        share.setUrl("https://example.org/p?id=3");
        assertEquals("https://example.org/p?id=3&from=friends", share.getUrl("friends"));
        share.setUrl("");
        assertEquals("", share.getUrl("friend"));
    }
}
