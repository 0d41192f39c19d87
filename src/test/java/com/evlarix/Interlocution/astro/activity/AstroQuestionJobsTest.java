package com.evlarix.Interlocution.astro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The astrology question editor, as the ask-question tab opens it with the question so far. */
@RunWith(RobolectricTestRunner.class)
public class AstroQuestionJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AstroQuestionResultActivity editor() {
        Intent intent = AppHarness.launchIntent("astro.activity.AstroQuestionResultActivity").putExtra("result", "Will I move");
        return Robolectric.buildActivity(AstroQuestionResultActivity.class, intent).setup().get();
    }

    @Test
    public void editedQuestionIsHandedBackTrimmedWithItsLengthShown() {
        AstroQuestionResultActivity a = editor();
        EditText input = a.findViewById(R.id.et_question);
        assertEquals("Will I move", input.getText().toString());
        input.setText("Will I move this year?  ");
        assertEquals("24/300", ((TextView) a.findViewById(R.id.tv_length)).getText().toString());
        a.findViewById(R.id.llConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Will I move this year?", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void tappingOutsideClosesWithoutAnAnswer() {
        AstroQuestionResultActivity a = editor();
        a.findViewById(R.id.rlContainer).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(true, a.isFinishing());
    }
}
