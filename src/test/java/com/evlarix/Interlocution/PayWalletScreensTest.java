package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The older wallet screens: withdrawal codes and the lucky-coin wallet, opened as the start command opens them. */
@RunWith(RobolectricTestRunner.class)
public class PayWalletScreensTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the first view with this id among the list's rows. */
    static String rowText(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 400, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) return t.getText().toString();
        }
        return null;
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletCodesListTheCodesTheServerIssuedAndCopyOne() throws Exception {
        String[] account = AppHarness.signIn("13921000001");
        String code = PayRoutes.issueCode(account[0], 50);
        WalletCodeActivity a = Robolectric.buildActivity(WalletCodeActivity.class,
                AppHarness.launchIntent("WalletCodeActivity")).setup().get();
        await(() -> a.adapter.getItemCount() == 1);
        RecyclerView list = a.findViewById(R.id.xlv);
        assertEquals(code, rowText(list, R.id.code));
        assertEquals("50", rowText(list, R.id.price));
        list.getChildAt(findRow(list)).findViewById(R.id.action).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAvailableCodeIsCopiedFromItsShownButton() throws Exception {
        String[] account = AppHarness.signIn("13921000041");
        String code = PayRoutes.issueCode(account[0], 30);
        WalletCodeActivity a = Robolectric.buildActivity(WalletCodeActivity.class,
                AppHarness.launchIntent("WalletCodeActivity")).setup().get();
        await(() -> a.adapter.getItemCount() == 1);
        RecyclerView list = a.findViewById(R.id.xlv);
        android.view.View shown = list.getChildAt(findRow(list)).findViewById(R.id.action_bg);
        assertEquals(android.view.View.VISIBLE, shown.getVisibility());
        shown.performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.hasPrimaryClip());
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static int findRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.action) != null) return i;
        return -1;
    }

    private static LKCWalletActivity lkcWallet() throws Exception {
        LKCWalletActivity a = Robolectric.buildActivity(LKCWalletActivity.class,
                AppHarness.launchIntent("LKCWalletActivity")).setup().get();
        await(() -> a.tvBalance.getText().length() > 0);
        return a;
    }

    private static void give(LKCWalletActivity a, String address, String value) {
        a.btnGive.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_address)).setText(address);
        ((EditText) d.findViewById(R.id.et_value)).setText(value);
        d.findViewById(R.id.btn_give).performClick();
    }

    @Test
    public void luckyCoinsGoToAnotherWalletAndBothKeepTheRecord() throws Exception {
        String[] to = AppHarness.signIn("13921000003");
        String[] from = AppHarness.signIn("13921000002");
        PayRoutes.grantCoins(from[0], 30);
        LKCWalletActivity a = lkcWallet();
        assertEquals("30", a.tvBalance.getText().toString());
        assertEquals("******", a.tvCode.getText().toString());
        a.ivSwitch.performClick();
        assertEquals(PayRoutes.focAddress(from[0]), a.tvCode.getText().toString());

        give(a, PayRoutes.focAddress(to[0]), "12");
        await(() -> "转账成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "-12".equals(rowText(a.listTrade, R.id.tv_value)));
        assertEquals(PayRoutes.focAddress(to[0]), rowText(a.listTrade, R.id.tv_address));
        assertEquals(18, PayRoutes.coins(from[0]));
        assertEquals(12, PayRoutes.coins(to[0]));
    }

    @Test
    public void transferRefusedForTooFewCoinsAnUnknownAddressOrEmptyFields() throws Exception {
        String[] to = AppHarness.signIn("13921000005");
        String[] from = AppHarness.signIn("13921000004");
        PayRoutes.grantCoins(from[0], 5);
        LKCWalletActivity a = lkcWallet();
        give(a, PayRoutes.focAddress(to[0]), "6");
        await(() -> "福币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        give(a, "FOC0", "1");
        await(() -> "钱包地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        give(a, "", "1");
        assertEquals("请输入钱包地址", ShadowToast.getTextOfLatestToast());
        give(a, PayRoutes.focAddress(to[0]), " ");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertEquals(5, PayRoutes.coins(from[0]));
        assertEquals(0, PayRoutes.coins(to[0]));
    }
}
