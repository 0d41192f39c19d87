package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.OrderBody;
import com.evlarix.Interlocution.fragment.MasterServiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older diviner page (top-level MasterDivinationDetailActivity), opened as the start command opens it, against the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterOlderDetailJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MasterDivinationDetailActivity open(String uid) {
        return Robolectric.buildActivity(MasterDivinationDetailActivity.class,
                AppHarness.launchIntent("MasterDivinationDetailActivity").putExtra("uid", uid)).setup().get();
    }

    @Test
    public void thePageShowsTheDivinerFromTheServerAndItsServicesOpenTheServiceSheet() throws Exception {
        AppHarness.signIn("13955507731");
        new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 101, "")).blockingFirst();
        MasterDivinationDetailActivity a = open("9001");
        TextView intro = a.findViewById(R.id.tv_introduce_describe);
        await(() -> "Tarot reader".contentEquals(intro.getText()));
        assertTrue(Integer.parseInt(((TextView) a.findViewById(R.id.tv_ask_num)).getText().toString()) >= 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_comeon_money).getVisibility());
        a.findViewById(R.id.tv_comeon_money).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MasterServiceDialog));
        assertEquals(2, MasterServiceDialog.serviceItems.size());
    }

    @Test
    public void aServerErrorIsShownAndAFollowTheServerRefusesIsShown() throws Exception {
        AppHarness.signIn("13955507732");
        DevServer.fail("divination/master/9002", true);
        try {
            open("9002");
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("divination/master/9002"));
        } finally {
            DevServer.fail("divination/master/9002", false);
        }
        MasterDivinationDetailActivity a = open("9002");
        await(() -> "Astrologer".contentEquals(((TextView) a.findViewById(R.id.tv_introduce_describe)).getText()));
        String before = String.valueOf(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_follow).performClick();
        await(() -> !before.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
