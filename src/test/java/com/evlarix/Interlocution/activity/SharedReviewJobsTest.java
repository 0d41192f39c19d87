package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.entity.OrderBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shared answer dispatcher ApiResponseCallback through the built screen that hands it on: the
 * review screen's send button (MasterEvaluateClickListener) posts the review and kind 0 answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedReviewJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A consultation order of the signed-in user, as the order screen places it. */
    private static String placeOrder(String phone) {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        return new network.ApiRequestBuilder().build().postDivinationOrder(new OrderBody("consult", 201, ""))
                .blockingFirst().get("order_id").getAsString();
    }

    /** The review screen as the chat's "go evaluate" opens it. */
    private static MasterEvaluateActivity evaluate(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterEvaluateActivity.class).putExtra("orderId", orderId);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(MasterEvaluateActivity.class, intent).setup().get();
    }

    @Test
    public void aReviewIsSentFromTheSendButtonAndTheScreenClosesWithOk() throws Exception {
        MasterEvaluateActivity a = evaluate(placeOrder("13915000011"));
        a.binding.srbAnswerAuality.setRating(4f);
        a.binding.etContent.setText("Clear and kind");
        a.binding.btnCommit.performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRatingScreenOffersTheServersKeywordTags() throws Exception {
        MasterEvaluateActivity a = evaluate(placeOrder("13915000013"));
        androidx.recyclerview.widget.RecyclerView.Adapter tags = a.binding.gvWords.getAdapter();
        await(() -> tags.getItemCount() == 6);
        androidx.recyclerview.widget.RecyclerView.ViewHolder first = tags.createViewHolder(a.binding.gvWords, 0);
        tags.bindViewHolder(first, 0);
        assertTrue(((android.widget.TextView) first.itemView.findViewById(com.evlarix.Interlocution.R.id.tv_evaluate)).getText().toString().endsWith("Accurate"));
    }

    @Test
    public void anEmptyReviewIsNotSentAndASecondReviewIsRefusedByTheServer() throws Exception {
        String orderId = placeOrder("13915000012");
        MasterEvaluateActivity a = evaluate(orderId);
        a.binding.etContent.setText("   ");
        a.binding.btnCommit.performClick();
        assertEquals("请输入您的评价后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.binding.etContent.setText("Good");
        a.binding.btnCommit.performClick();
        await(a::isFinishing);
        MasterEvaluateActivity again = evaluate(orderId);
        again.binding.etContent.setText("Once more");
        again.binding.btnCommit.performClick();
        await(() -> "已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
