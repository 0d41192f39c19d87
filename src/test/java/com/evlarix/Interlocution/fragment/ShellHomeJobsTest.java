package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.DevServer;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main screen's home tab (HomeFragment): the balance, the server's home banners and what a tap
 * opens, the recommended diviners under the filter popup, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellHomeJobsTest {

    @After
    public void settle() {
        DevServer.fail("store/wallet", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(HomeFragment home) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return host;
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void homeTabShowsTheBalanceAndTheBannersAndABannerTapOpensItsLink() throws Exception {
        AppHarness.signIn("13922700001");
        HomeFragment home = new HomeFragment();
        FragmentActivity screen = host(home);
        await(() -> home.binding.tvWallet.getText().length() > 0 && home.binding.banner.getAdapter() != null);
        assertEquals("0", home.binding.tvWallet.getText().toString());

        BannerAdapter banners = home.binding.banner.getAdapter();
        assertEquals(1, banners.getRealCount());
        RecyclerView.ViewHolder row = banners.onCreateViewHolder(new FrameLayout(screen), banners.getItemViewType(1));
        banners.onBindViewHolder(row, 1);
        row.itemView.performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertNotNull(link);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).isEmpty());
    }

    @Test
    public void aWalletErrorSaysWhyAndLeavesTheBalanceEmpty() throws Exception {
        AppHarness.signIn("13922700002");
        DevServer.fail("store/wallet", true);
        ShadowToast.reset();
        HomeFragment home = new HomeFragment();
        host(home);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(home.binding.tvWallet.getText().length() == 0);
    }

    @Test
    public void theWalletEntriesAndTheSearchIconOpenTheirScreens() throws Exception {
        AppHarness.signIn("13922700006");
        HomeFragment home = new HomeFragment();
        FragmentActivity screen = host(home);
        for (android.view.View entry : new android.view.View[]{home.binding.walletLayout, home.binding.rechargeView, home.binding.noRechargeView}) {
            entry.performClick();
            Intent wallet = shadowOf(screen).getNextStartedActivity();
            assertEquals(com.evlarix.Interlocution.activity.WalletActivity.class.getName(), wallet.getComponent().getClassName());
            assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(wallet, 0).isEmpty());
        }
        home.binding.ivSearch.performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertNotNull(search);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(search, 0).isEmpty());
    }

    @Test
    public void homeTabListsTheRecommendedDivinersAndARowOpensItsRoom() throws Exception {
        AppHarness.signIn("13922700003");
        HomeFragment home = new HomeFragment();
        FragmentActivity screen = host(home);
        await(() -> home.getHomeAdapter().getItemCount() == 2);

        RecyclerView list = home.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Luna", ((TextView) row.findViewById(com.evlarix.Interlocution.R.id.tvName)).getText().toString());
        row.performClick();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertNotNull(room);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(room, 0).isEmpty());
    }

    @Test
    public void theFilterPopupNarrowsTheListToTheChosenPrice() throws Exception {
        AppHarness.signIn("13922700004");
        HomeFragment home = new HomeFragment();
        host(home);
        await(() -> home.getHomeAdapter().getItemCount() == 2);
        // the first-recharge entry and its offer are in (each makes the app bar taller, which a collapse under way would miss)
        await(() -> home.binding.noRechargeView.getVisibility() == View.VISIBLE && home.binding.benefits.benefitsLayout.getVisibility() == View.VISIBLE);

        home.binding.tvFilters.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView groups = popup.getContentView().findViewById(com.evlarix.Interlocution.R.id.list_filter);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        groups.layout(0, 0, 1080, 1920);
        ViewGroup priceOptions = (ViewGroup) ((ViewGroup) groups.getChildAt(0)).getChildAt(1);
        priceOptions.getChildAt(0).performClick();
        popup.getContentView().findViewById(com.evlarix.Interlocution.R.id.tv_confirm).performClick();
        assertFalse(popup.isShowing());
        await(() -> home.getHomeAdapter().getItemCount() == 1);
        assertEquals("Luna", home.getHomeAdapter().getRecommendChatList().get(0).getNickname());
        assertEquals(Integer.valueOf(40), home.getStatusMap().get("price"));
    }

    @Test
    public void aListErrorSaysWhyAndEndsTheRefresh() throws Exception {
        AppHarness.signIn("13922700005");
        DevServer.fail("qiyi/chat/recommend_list_v6", true);
        try {
            ShadowToast.reset();
            HomeFragment home = new HomeFragment();
            host(home);
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("recommend_list_v6"));
            assertEquals(0, home.getHomeAdapter().getItemCount());
        } finally {
            DevServer.fail("qiyi/chat/recommend_list_v6", false);
        }
    }
}
