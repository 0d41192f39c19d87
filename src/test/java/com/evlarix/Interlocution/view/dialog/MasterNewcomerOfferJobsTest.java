package com.evlarix.Interlocution.view.dialog;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.ActivityResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lucky job 7, the view/dialog offer: the first-recharge offer the server gives (forum/activity, as
 * NewcomerBenefitsLauncher asks for it) opens as the launcher's showDialog opens it (isNewYear 0); buying makes a recharge order.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterNewcomerOfferJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityResp.ActivityEntity offerFromServer() {
        app.api.ApiClient.reset();
        app.api.ApiClient client = app.api.ApiClient.Companion.getInstance();
        ActivityResp resp = new Retrofit.Builder().client(client.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(client.getGson()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(app.api.ApiClient.Companion.getBaseUrl()).build()
                .create(app.api.ApiService.class).getForumActivity("first_recharge").blockingFirst();
        assertEquals(1, resp.getItems().size());
        return resp.getItems().get(0);
    }

    private static NewcomerBenefitsDialog show(ActivityResp.ActivityEntity offer) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewcomerBenefitsDialog dialog = new NewcomerBenefitsDialog();
        Bundle args = new Bundle();
        args.putString("r", "mainfirst");
        args.putSerializable("activityEntity", offer);
        dialog.setArguments(args);
        dialog.showDialog(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theServersOfferShowsItsPriceTimeAndTipsAndBuyingMakesARechargeOrder() throws Exception {
        AppHarness.signIn("13955507721");
        NewcomerBenefitsDialog dialog = show(offerFromServer());
        View root = dialog.requireView();
        assertEquals("立即购买 ¥6", ((TextView) root.findViewById(R.id.tv_buy)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.time_layout).getVisibility());
        TextView tips = root.findViewById(R.id.tv_tips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(tips.getText().toString().contains("\n"));

        Set<String> before = PayRoutes.unpaidOrders();
        root.findViewById(R.id.tv_buy).performClick();
        await(() -> PayRoutes.unpaidOrders().size() == before.size() + 1);
        root.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aServerErrorOnTheOrderIsShownAndACountdownAtZeroCloses() throws Exception {
        AppHarness.signIn("13955507722");
        NewcomerBenefitsDialog dialog = show(offerFromServer());
        DevServer.fail("store/wallet/recharge", true);
        try {
            dialog.requireView().findViewById(R.id.tv_buy).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("store/wallet/recharge"));
        } finally {
            DevServer.fail("store/wallet/recharge", false);
        }
        assertTrue(dialog.isAdded());
        eventbus.LiveEventHelper.get(Integer.class, "updateTime").setValue(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
