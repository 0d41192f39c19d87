package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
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

/** Job 1: a question paid on the pay sheet (activity.InterlocutionPayDialogActivity), as the tarot ask screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPayJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sheet as the ask screen opens it (type, fromTarot, the question, r), once its prices and pay ways are shown. */
    private static InterlocutionPayDialogActivity sheet() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ForumEntity question = new ForumEntity();
        question.setType(1);
        question.setContent("Will the move go well?");
        Intent intent = AppHarness.launchIntent("activity.InterlocutionPayDialogActivity")
                .putExtra("type", "tarot").putExtra("fromTarot", true).putExtra("ForumEntity", question).putExtra("r", "tarot_ask");
        InterlocutionPayDialogActivity a = Robolectric.buildActivity(InterlocutionPayDialogActivity.class, intent).setup().get();
        ListView ways = a.findViewById(R.id.listPay);
        await(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 5 && a.gridPrice.getAdapter() != null);
        layout(a);
        return a;
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the pay way with this name. */
    private static View way(InterlocutionPayDialogActivity a, String name) {
        ListView ways = a.findViewById(R.id.listPay);
        for (int i = 0; i < ways.getChildCount(); i++) {
            TextView t = ways.getChildAt(i).findViewById(R.id.title);
            if (name.equals(t.getText().toString())) return ways.getChildAt(i);
        }
        throw new AssertionError("no pay way " + name);
    }

    @Test
    public void aQuestionPaidFromTheWalletWithThePayPassword() throws Exception {
        String[] account = AppHarness.signIn("13921000001");
        PayRoutes.credit(account[0], "充值钻石", 50);
        PayRoutes.setPayPassword(account[0], "246810");
        InterlocutionPayDialogActivity a = sheet();
        assertEquals("余额：", ((TextView) way(a, "钱包支付").findViewById(R.id.tvTitle)).getText().toString());

        // the wallet: the question is posted with the chosen reward, its order made, the wallet sheet opened
        way(a, "钱包支付").performClick();
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalletPayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(18.0, sent.getDoubleExtra("payValue", 0), 0.001);
        String order = sent.getStringExtra("orderId");
        assertFalse(PayRoutes.askOrderPaid(order));

        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, sent).setup().get();
        await(() -> pay.tvBalance.getText().toString().startsWith("钱包余额："));
        ShadowToast.reset();
        pay.inputPwd.setText("246810");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PayRoutes.askOrderPaid(order));
        assertEquals(32, PayRoutes.balance(account[0]));

        // back on the sheet with the wallet's result: the success dialog leads to the question
        pay.tvCancel.performClick();
        Intent result = shadowOf(pay).getResultIntent();
        assertTrue(result.getBooleanExtra("payResult", false));
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, result);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.btn_ok).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getStringExtra("postId").isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(detail, 0).isEmpty());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("payResult", false));
    }

    @Test
    public void aWrongPayPasswordLeavesTheOrderUnpaid() throws Exception {
        String[] account = AppHarness.signIn("13921000002");
        PayRoutes.credit(account[0], "充值钻石", 50);
        PayRoutes.setPayPassword(account[0], "135790");
        InterlocutionPayDialogActivity a = sheet();
        way(a, "钱包支付").performClick();
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, sent).setup().get();
        await(() -> pay.tvBalance.getText().toString().startsWith("钱包余额："));
        ShadowToast.reset();
        pay.inputPwd.setText("111111");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误，请重新输入", pay.tvInfo.getText().toString());
        assertFalse(PayRoutes.askOrderPaid(sent.getStringExtra("orderId")));
        assertEquals(50, PayRoutes.balance(account[0]));
    }

    @Test
    public void aBalanceTooLowSendsToRechargeAndTheOrderStaysUnpaid() throws Exception {
        String[] account = AppHarness.signIn("13921000003");
        PayRoutes.credit(account[0], "充值钻石", 10);
        PayRoutes.setPayPassword(account[0], "246810");
        InterlocutionPayDialogActivity a = sheet();
        assertEquals("余额不足：", ((TextView) way(a, "钱包支付").findViewById(R.id.tvTitle)).getText().toString());
        way(a, "钱包支付").performClick();
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, sent).setup().get();
        await(() -> pay.btnAction.getVisibility() == View.VISIBLE);
        pay.btnAction.performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PayRoutes.askOrderPaid(sent.getStringExtra("orderId")));
        assertEquals(10, PayRoutes.balance(account[0]));
    }

    @Test
    public void weChatPayPalAndPlayAnswerUnpaid() throws Exception {
        AppHarness.signIn("13921000004");
        for (String name : new String[]{"微信支付", "PayPal", "Google Play"}) {
            java.util.Set<String> before = PayRoutes.unpaidOrders();
            InterlocutionPayDialogActivity a = sheet();
            way(a, name).performClick();
            await(a::isFinishing);
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("payResult", true));
            java.util.Set<String> made = new java.util.HashSet<>(PayRoutes.unpaidOrders());
            made.removeAll(before);
            assertEquals(1, made.size());
            assertFalse(PayRoutes.askOrderPaid(made.iterator().next()));
        }
    }

    /** The showing dialog's button with this text, tapped; false when no showing dialog has it. */
    private static boolean tapDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return false;
        android.view.ViewGroup buttons = d.findViewById(R.id.buttons);
        for (int i = 0; buttons != null && i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof android.widget.Button && text.equals(((android.widget.Button) b).getText().toString())) {
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    @Test
    public void serverErrorsOnThePayWaysAndOnTheOrderOfferRetry() throws Exception {
        AppHarness.signIn("13921000005");
        String ways = "ask/pay/methods";
        DevServer.fail(ways, true);
        InterlocutionPayDialogActivity a;
        try {
            WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                    new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
            ForumEntity question = new ForumEntity();
            question.setType(1);
            question.setContent("Which way?");
            Intent intent = AppHarness.launchIntent("activity.InterlocutionPayDialogActivity")
                    .putExtra("type", "tarot").putExtra("fromTarot", true).putExtra("ForumEntity", question).putExtra("r", "tarot_ask");
            a = Robolectric.buildActivity(InterlocutionPayDialogActivity.class, intent).setup().get();
            await(() -> ("server error on " + ways).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            DevServer.fail(ways, false);
        }
        // the retry asks for the pay ways again
        assertTrue(tapDialogButton("重新提交"));
        ListView list = a.findViewById(R.id.listPay);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        layout(a);

        // the order can't be made: the sheet offers to send the question again, which makes it
        String post = "ask/posts";
        DevServer.fail(post, true);
        java.util.Set<String> before = PayRoutes.unpaidOrders();
        try {
            way(a, "钱包支付").performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.buttons) != null);
            assertNull(shadowOf(a).peekNextStartedActivityForResult());
            assertEquals(before, PayRoutes.unpaidOrders());
        } finally {
            DevServer.fail(post, false);
        }
        assertTrue(tapDialogButton("重新提交"));
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(WalletPayActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
