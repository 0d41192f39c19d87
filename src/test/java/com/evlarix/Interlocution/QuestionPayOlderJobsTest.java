package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.activity.QuestionDetailActivity;
import com.evlarix.Interlocution.activity.WalletPayActivity;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.ForumEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1 on the older pay sheet (top-level InterlocutionPayDialogActivity), opened with the extras the tarot and astro ask screens send. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPayOlderJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InterlocutionPayDialogActivity sheet() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ForumEntity question = new ForumEntity();
        question.setType(1);
        question.setContent("Is the new job right for me?");
        Intent intent = AppHarness.launchIntent("InterlocutionPayDialogActivity")
                .putExtra("type", "astro").putExtra("fromTarot", true).putExtra("ForumEntity", question).putExtra("r", "astro_ask");
        InterlocutionPayDialogActivity a = Robolectric.buildActivity(InterlocutionPayDialogActivity.class, intent).setup().get();
        ListView ways = a.findViewById(R.id.listPay);
        GridView prices = a.findViewById(R.id.gridPrice);
        await(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 5 && prices.getAdapter() != null);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The row of the pay way of this type (the older sheet's rows show the server's icon only). */
    private static View way(InterlocutionPayDialogActivity a, int payType) {
        ListView ways = a.findViewById(R.id.listPay);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (((org.json.JSONObject) ways.getAdapter().getItem(i)).optInt("payType") == payType) return ways.getChildAt(i);
        }
        throw new AssertionError("no pay way " + payType);
    }

    @Test
    public void aQuestionPaidFromTheWalletOnTheOlderSheet() throws Exception {
        String[] account = AppHarness.signIn("13921000011");
        PayRoutes.credit(account[0], "充值钻石", 40);
        PayRoutes.setPayPassword(account[0], "975310");
        InterlocutionPayDialogActivity a = sheet();
        View wallet = way(a, 28);
        assertEquals("40", ((TextView) wallet.findViewById(R.id.tv_bean)).getText().toString());

        // the row opens the wallet; its pay button posts the question and opens the wallet sheet
        wallet.performClick();
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalletActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(opened, 0).isEmpty());
        wallet.findViewById(R.id.tvPayment).performClick();
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalletPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(18.0, sent.getDoubleExtra("payValue", 0), 0.001);

        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, sent).setup().get();
        TextView balance = pay.findViewById(R.id.tv_balance);
        await(() -> balance.getText().toString().startsWith("钱包余额："));
        ShadowToast.reset();
        ((TextView) pay.findViewById(R.id.input_pwd)).setText("975310");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PayRoutes.askOrderPaid(sent.getStringExtra("orderId")));
        assertEquals(22, PayRoutes.balance(account[0]));

        pay.findViewById(R.id.tv_cancel).performClick();
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.btn_ok).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(detail, 0).isEmpty());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("payResult", false));
    }

    @Test
    public void payPalOnTheOlderSheetAnswersUnpaid() throws Exception {
        AppHarness.signIn("13921000012");
        java.util.Set<String> before = PayRoutes.unpaidOrders();
        InterlocutionPayDialogActivity a = sheet();
        way(a, 39).findViewById(R.id.tvPayment).performClick();
        await(a::isFinishing);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("payResult", true));
        java.util.Set<String> made = new java.util.HashSet<>(PayRoutes.unpaidOrders());
        made.removeAll(before);
        assertEquals(1, made.size());
        assertFalse(PayRoutes.askOrderPaid(made.iterator().next()));
    }
}
