package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.QaRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Fans and following (UserFansActivity, UserFocusActivity on CommonListActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class QaFollowJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static int rows(CommonListActivity list) {
        return list.recyclerView.getIAdapter().getItemCount();
    }

    @Test
    public void fansPageFromTheServerAndAFanIsFollowedBack() throws Exception {
        String[] fans = new String[12];
        for (int i = 0; i < fans.length; i++) fans[i] = AppHarness.signIn("1397100" + String.format("%04d", i))[0];
        String[] me = AppHarness.signIn("13971009999");
        for (String fan : fans) QaRoutes.follow(Integer.parseInt(fan), Integer.parseInt(me[0]));
        UserFansActivity list = Robolectric.buildActivity(UserFansActivity.class, AppHarness.launchIntent("activity.UserFansActivity")).setup().get();
        await(() -> rows(list) == 10);
        assertNotNull(find(list.getWindow().getDecorView(), "我的粉丝"));
        list.onLoadMore();
        await(() -> rows(list) == 12);
        list.onRefresh();
        await(() -> rows(list) == 10);

        String name = "user" + fans[0];
        await(() -> find(list.getWindow().getDecorView(), name) != null);
        View row = find(list.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.attention) == null) row = (View) row.getParent();
        row.findViewById(R.id.attention).performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        UserFocusActivity following = Robolectric.buildActivity(UserFocusActivity.class, AppHarness.launchIntent("activity.UserFocusActivity")).setup().get();
        await(() -> find(following.getWindow().getDecorView(), name) != null);
        assertEquals(1, rows(following));
    }

    @Test
    public void followingListServerErrorIsShown() throws Exception {
        AppHarness.signIn("13971008888");
        DevServer.fail("forum/following", true);
        try {
            Intent open = AppHarness.launchIntent("activity.UserFocusActivity");
            UserFocusActivity list = Robolectric.buildActivity(UserFocusActivity.class, open).setup().get();
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("server error"));
            assertEquals(View.GONE, list.recyclerView.getVisibility());
        } finally {
            DevServer.fail("forum/following", false);
        }
    }
}
