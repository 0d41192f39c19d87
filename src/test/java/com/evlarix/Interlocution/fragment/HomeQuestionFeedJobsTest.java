package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The question feed's header through QuestionListObserver: the push welfare row, the ask guide after the coupon check, the first-recharge entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeQuestionFeedJobsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
        ShadowToast.reset();
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuestionListFragment open() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
        screen.get().setTheme(R.style.AppTheme);
        FragmentActivity host = screen.setup().get();
        QuestionListFragment feed = QuestionListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return feed;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aUserWithAUsableCouponIsShownTheAskGuide() throws Exception {
        AppHarness.signIn("13922800011");
        app.api.ApiClient.reset();
        open();
        await(() -> ShadowToast.showedToast(text(R.string.qa_guide_ask)));
    }

    @Test
    public void aUserWhoNeverRechargedSeesTheFirstRechargeOffer() throws Exception {
        AppHarness.signIn("13922800013");
        app.api.ApiClient.reset();
        QuestionListFragment feed = open();
        await(() -> feed.getBinding().getHeaderBinding().getBenefitsLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void theWelfareRowShowsWhileTheWelfareIsUnclaimed() throws Exception {
        AppHarness.signIn("13922800015");
        app.api.ApiClient.reset();
        QuestionListFragment feed = open();
        assertEquals(View.VISIBLE, feed.getNormalBinding().getAskPushLayout().getVisibility());

        UserPrefs.getSharedPrefs("isShowWelfare").edit().putBoolean("isShowWelfare", false).apply();
        QuestionListFragment claimed = open();
        assertEquals(View.GONE, claimed.getNormalBinding().getAskPushLayout().getVisibility());
    }
}
