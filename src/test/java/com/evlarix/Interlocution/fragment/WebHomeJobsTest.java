package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.WalletActivity;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.view.LiveViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older home tab (NewHomeFragment): wallet balance, the server's rooms in pages of three and the birthday
 * recommendation. Its host, the older main screen, is out, so the test hosts it in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHomeJobsTest {

    @After
    public void settle() {
        DevServer.fail("store/wallet", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(NewHomeFragment home) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return host;
    }

    @Test
    public void homeTabShowsTheBalanceTheRoomsAndTheRecommendationAndOpensTheWallet() throws Exception {
        AppHarness.signIn("13922100003");
        ShadowAlertDialog.reset();
        NewHomeFragment home = NewHomeFragment.newInstance();
        FragmentActivity screen = host(home);
        TextView wallet = home.requireView().findViewById(R.id.tvWallet);
        LiveViewPager rooms = home.requireView().findViewById(R.id.viewPager);
        await(() -> wallet.getText().length() > 0 && rooms.getAdapter() != null);
        assertEquals("0", wallet.getText().toString());
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.llLive).getVisibility());
        assertEquals(1, rooms.getAdapter().getCount());

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog recommendation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(recommendation).getTitle().toString());
        recommendation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertNotNull(link);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).isEmpty());

        home.requireView().findViewById(R.id.walletLayout).performClick();
        Intent walletIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), walletIntent.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(walletIntent, 0).isEmpty());
    }

    @Test
    public void aWalletErrorSaysWhyAndLeavesTheBalanceEmpty() throws Exception {
        AppHarness.signIn("13922100004");
        DevServer.fail("store/wallet", true);
        ShadowToast.reset();
        NewHomeFragment home = NewHomeFragment.newInstance();
        host(home);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(((TextView) home.requireView().findViewById(R.id.tvWallet)).getText().length() == 0);
    }
}
