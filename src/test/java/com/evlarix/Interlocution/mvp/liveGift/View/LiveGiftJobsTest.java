package com.evlarix.Interlocution.mvp.liveGift.View;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.devserver.LiveRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean;
import com.evlarix.Interlocution.view.PageGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Gifts in a live room: the gift screen as the room's gift button opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a new user with this phone; the app's request client starts again with that user's token. */
    private static String[] signIn(String phone) {
        String[] account = AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        return account;
    }

    /** The intent of the room's gift button (LiveChannelClickListener3): the room's entity and its page. */
    private static LiveGiftBottomActivity giftScreen() throws InterruptedException {
        LivePreEntity room = new LivePreEntity();
        room.setChannel("live9001");
        room.setUid(9001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGiftBottomActivity.class)
                .putExtra("r", "livepage").putExtra("liveEntity", room);
        LiveGiftBottomActivity screen = Robolectric.buildActivity(LiveGiftBottomActivity.class, intent).setup().get();
        await(() -> screen.getGifts().size() > 0);
        return screen;
    }

    @Test
    public void giftListComesFromTheServerAndSendingPaysFromTheWallet() throws Exception {
        String[] me = signIn("13950000001");
        PayRoutes.credit(me[0], "recharge", 100);
        LiveGiftBottomActivity screen = giftScreen();
        assertEquals(3, screen.getGifts().size());
        assertEquals("Rose", screen.getGifts().get(0).getName());

        screen.getBinding().firstLabel.performClick();
        await(screen::isFinishing);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        LiveGiftBean sent = (LiveGiftBean) shadow.getResultIntent().getSerializableExtra("liveGiftBean");
        assertEquals(1, sent.getId());
        assertEquals(99, LiveRoutes.balance(Integer.parseInt(me[0])));
    }

    @Test
    public void aGiftWithTooLittleBalanceOpensTheRechargeDialog() throws Exception {
        String[] me = signIn("13950000002");
        LiveGiftBottomActivity screen = giftScreen();

        screen.getBinding().firstLabel.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent recharge = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(recharge.getData());
        assertEquals("billingconfigdialog", recharge.getData().getHost());
        assertTrue(recharge.getData().getQueryParameter("intent").contains("\"price\":1"));
        assertEquals(0, LiveRoutes.balance(Integer.parseInt(me[0])));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aCustomAmountBeyondTheIntegerRangeSendsNothing() throws Exception {
        String[] me = signIn("13950000003");
        PayRoutes.credit(me[0], "recharge", 100);
        LiveGiftBottomActivity screen = giftScreen();
        screen.getBinding().searchInput.setText("99999999999");
        screen.getBinding().submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.isFinishing());
        assertEquals(100, LiveRoutes.balance(Integer.parseInt(me[0])));
    }

    /** The gift grid on its third page gets a list of two pages: it opens on the first page. */
    @Test
    public void aShorterGiftListAfterALaterPageOpensOnTheFirstPage() throws Exception {
        signIn("13950000004");
        PageGridView<?> grid = giftScreen().getBinding().pageGrid;
        grid.setData(gifts(17));
        grid.setCurrentItem(2);
        grid.setData(gifts(9));
        assertEquals(0, grid.getViewPager().getCurrentItem());
    }

    private static List<PageGridView.GridItem> gifts(int count) {
        List<PageGridView.GridItem> gifts = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            LiveGiftBean gift = new LiveGiftBean();
            gift.setId(i);
            gift.setName("Gift" + i);
            gifts.add(gift);
        }
        return gifts;
    }
}
