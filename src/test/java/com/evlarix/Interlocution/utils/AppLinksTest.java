package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each link host that the app's code and the server's data send reaches the one screen that reads it. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    private static final String FLUTTER = "com.evlarix.Interlocution.flutter.FlutterPageActivity";

    private static Map<String, String> hosts() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("homepage", "com.evlarix.Interlocution.activity.MasterDivinationDetailActivity");
        m.put("master", "com.evlarix.Interlocution.activity.MasterListActivity");
        m.put("wallet", "com.evlarix.Interlocution.activity.WalletActivity");
        m.put("liveroom", "com.evlarix.Interlocution.activity.LiveRoomActivity");
        m.put("questiondetail", "com.evlarix.Interlocution.activity.QuestionDetailActivity");
        m.put("webbrowser", "com.evlarix.Interlocution.WebActivity");
        m.put("accompanyhistory", "com.evlarix.Interlocution.AccompanyHistoryActivity");
        m.put("mastermarks", "com.evlarix.Interlocution.activity.MasterMarksActivity");
        m.put("video", "com.evlarix.Interlocution.activity.PLMediaPlayerActivity");
        m.put("imchat", "com.evlarix.Interlocution.IMChatActivity");
        m.put("festival", "com.evlarix.Interlocution.FestivalDetailActivity");
        for (String page : new String[]{"search", "userquestion", "chat", "ticket",
                "paypassworddialog", "firstask", "createastrolabe", "astrodetail", "rechargesuccess", "quickquestion",
                "perfectuserinfo", "paydialog", "overview", "messagecenter", "divine", "billingconfigdialog",
                "astrolabemodify", "feedback", "talentconsult"}) {
            m.put(page, FLUTTER);
        }
        return m;
    }

    @Test
    public void everyHostResolvesToTheScreenThatReadsIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (Map.Entry<String, String> e : hosts().entrySet()) {
            for (String scheme : new String[]{"interlocution", "birthdayplus"}) {
                AppUtils.startSchemeIntent(-1, from, scheme + "://" + e.getKey() + "?intent=%7B%22r%22%3A%22test%22%7D");
                Intent sent = shadowOf(from).getNextStartedActivity();
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0);
                assertEquals(sent.getDataString(), 1, found.size());
                assertEquals(sent.getDataString(), e.getValue(), found.get(0).activityInfo.name);
            }
        }
    }
}
