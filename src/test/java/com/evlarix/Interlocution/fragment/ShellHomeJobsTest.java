package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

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
}
