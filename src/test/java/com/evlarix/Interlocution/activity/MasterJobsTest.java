package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.fragment.MasterServiceDialog;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MasterListAdapter;

import java.util.function.BooleanSupplier;

/** The diviners' order jobs, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

    /** Runs the order screen's pending frame (its list's layout) while this test's app still stands, not at the next test's start. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user who signed up with this phone, signed in here. */
    private static void signIn(String phone) {
        AppHarness.startServer();
        String[] account = DevServer.signUp(phone, 1, 1990, 5, 20);
        UserAccountInfo info = new UserAccountInfo();
        info.setUid(Integer.parseInt(account[0]));
        info.setToken(account[1]);
        AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), info);
        app.api.ApiClient.reset();
    }

    /** The order screen as the service dialog of a diviner's page opens it: the chosen service (seed 101, 30 in cents) and the diviner. */
    private static MasterOrderActivity orderScreen() {
        MasterInfo.ServiceItem item = new MasterInfo.ServiceItem();
        item.setId(101);
        item.setPrice(3000);
        item.setName("Tarot reading");
        ProfileEntity profile = new ProfileEntity();
        profile.setNickName("Luna");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.evlarix.Interlocution.activity.MasterOrderActivity");
        intent.putExtra("r", "masterDetail").putExtra("serviceItem", item).putExtra("profileEntity", profile);
        return Robolectric.buildActivity(MasterOrderActivity.class, intent).setup().get();
    }

    @Test
    public void serviceOrderIsCreatedOnTheServerShownAndPaidFromTheWalletAndTheConsultButtonOpensItsChat() throws Exception {
        String[] account = AppHarness.signIn("13700000951");
        PayRoutes.credit(account[0], "充值钻石", 50);
        PayRoutes.setPayPassword(account[0], "246810");
        MasterOrderActivity a = orderScreen();
        await(() -> !TextUtils.isEmpty(a.binding.tvOrderId.getText()));
        assertEquals(a.getOrderId(), a.binding.tvOrderId.getText().toString());
        assertEquals("Tarot reading", a.binding.tvType.getText().toString());
        assertEquals("Luna", a.binding.tvName.getText().toString());
        assertTrue(a.binding.tvAllPrice.getText().toString().endsWith("30"));
        assertFalse(TextUtils.isEmpty(a.binding.tvOrderDate.getText()));

        a.binding.btnPay.performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalletPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(a.getOrderId(), pay.getStringExtra("orderId"));
        assertEquals(30.0, pay.getDoubleExtra("payValue", 0), 0.001);
        assertEquals("masterDetail...master_order", pay.getStringExtra("r"));

        // the wallet sheet takes the pay password: the order is paid and the balance drops by its price
        WalletPayActivity sheet = Robolectric.buildActivity(WalletPayActivity.class, pay).setup().get();
        await(() -> sheet.tvBalance.getText().toString().startsWith("钱包余额："));
        sheet.inputPwd.setText("246810");
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, PayRoutes.balance(account[0]));
        sheet.tvCancel.performClick();
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());

        // paid: the consult button opens the chat with the diviner, which shows the running order
        await(() -> a.binding.resultLayout.getVisibility() == View.VISIBLE);
        a.binding.btnConsult.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), a.getPackageManager().queryIntentActivities(chat, 0).get(0).activityInfo.name);
        ActivityController<NewImChatActivity> c = Robolectric.buildActivity(NewImChatActivity.class, chat).setup();
        try {
            await(() -> "Tarot reading".contentEquals(c.get().binding.secondActionText.getText()));
            assertEquals(c.get().getString(R.string.finish_consult), c.get().binding.sendButton.getText().toString());
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** A diviner's page as the consult tab's link opens it. */
    private static MasterDivinationDetailActivity homepage(String uid) {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://homepage?intent=%7B%22uid%22%3A" + uid + "%7D"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MasterDivinationDetailActivity.class, link).setup().get();
    }

    @Test
    public void aDivinersPageShowsThatDivinerKeepsItsFollowAndOrdersUnderItsName() throws Exception {
        signIn("13700000953");
        MasterDivinationDetailActivity a = homepage("9001");
        // the name comes with the profile, the follow button's listener with the detail (two requests)
        await(() -> "Luna".contentEquals(a.binding.tvName.getText()) && a.binding.tvFollow.hasOnClickListeners());
        assertNotEquals("已追踪", a.binding.tvFollow.getText().toString());
        a.binding.tvFollow.performClick();
        await(() -> "已追踪".contentEquals(a.binding.tvFollow.getText()));

        MasterDivinationDetailActivity again = homepage("9001");
        await(() -> "Luna".contentEquals(again.binding.tvName.getText()) && "已追踪".contentEquals(again.binding.tvFollow.getText()));
        // the sheet's button takes clicks once the diviner's services have come (a second request)
        await(() -> again.binding.tvComeonMoney.hasOnClickListeners());
        // the service sheet's order screen carries the diviner's name
        again.binding.tvComeonMoney.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MasterServiceDialog sheet = (MasterServiceDialog) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MasterServiceDialog).findFirst().get();
        RecyclerView.Adapter rows = sheet.serviceList.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(sheet.serviceList, 0);
        rows.bindViewHolder(row, 0);
        row.itemView.performClick();
        rows.bindViewHolder(row, 0);
        sheet.buyButton.performClick();
        MasterOrderActivity order = Robolectric.buildActivity(MasterOrderActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("Luna", order.binding.tvName.getText().toString());
    }

    @Test
    public void aDivinersPageWithItsServiceSheetOpenCanBeSavedWhenTheAppGoesToTheBackground() throws Exception {
        signIn("13700000954");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://homepage?intent=%7B%22uid%22%3A9001%7D"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MasterDivinationDetailActivity> page = Robolectric.buildActivity(MasterDivinationDetailActivity.class, link).setup();
        MasterDivinationDetailActivity a = page.get();
        await(() -> "Luna".contentEquals(a.binding.tvName.getText()) && a.binding.tvComeonMoney.hasOnClickListeners());
        a.binding.tvComeonMoney.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // as the system keeps the saved state: written to a parcel
        android.os.Bundle saved = new android.os.Bundle();
        page.pause().stop().saveInstanceState(saved);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            saved.writeToParcel(parcel, 0);
            assertTrue(parcel.dataSize() > 0);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void orderServerErrorLeavesNoOrderToPay() throws Exception {
        signIn("13700000952");
        DevServer.fail("divination/order", true);
        try {
            MasterOrderActivity a = orderScreen();
            await(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(a.getOrderId());
            a.binding.btnPay.performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            DevServer.fail("divination/order", false);
        }
    }

    /** The diviner list as a service link opens it: its title and source tag. */
    private static MasterListActivity masterList() {
        AppHarness.startServer();
        return Robolectric.buildActivity(MasterListActivity.class, AppHarness.launchIntent("activity.MasterListActivity")
                .putExtra("title", "Diviners").putExtra("r", "consult")).setup().get();
    }

    @Test
    public void divinerListComesFromTheServerSortsByPriceAndATapOpensTheDivinersPage() throws Exception {
        MasterListActivity a = masterList();
        RecyclerView list = a.findViewById(R.id.icy_list);
        MasterListAdapter adapter = (MasterListAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        assertEquals("Diviners", ((android.widget.TextView) a.findViewById(R.id.tv_action_title)).getText().toString());

        a.findViewById(R.id.tv_price).performClick();
        await(() -> adapter.getItemCount() == 2 && adapter.getList().get(0).getUser().getName().equals("Orion"));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // each row shows the diviner's mean stars
        assertTrue(((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mark_num)).getText().toString().matches("[0-5]\\.\\d"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MasterDivinationDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("9002", page.getStringExtra("uid"));
        assertEquals("consult", page.getStringExtra("r"));
    }

    @Test
    public void divinerListServerErrorIsShown() throws Exception {
        DevServer.fail("divination/master/list", true);
        try {
            MasterListActivity a = masterList();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.icy_list)).getAdapter().getItemCount());
        } finally {
            DevServer.fail("divination/master/list", false);
        }
    }

    @Test
    public void divinerListEntryThatIsNoObjectLeavesAnEmptyRow() {
        java.util.List<com.evlarix.Interlocution.entity.MasterListItem> items = new com.evlarix.Interlocution.api.parser.MasterListParser()
                .parse("{\"items\":[0,{\"user\":{\"id\":9002,\"nickname\":\"Orion\"},\"price\":30}]}").getItems();
        assertEquals(2, items.size());
        assertNull(items.get(0).getUser());
        assertEquals(30, items.get(1).getPrice());
    }
}
