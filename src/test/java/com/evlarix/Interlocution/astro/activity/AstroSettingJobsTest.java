package com.evlarix.Interlocution.astro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.astro.view.pickerView.OptionPickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chart settings (AstroDetailSettingActivity): the bundled settings shown, changed and handed back. */
@RunWith(RobolectricTestRunner.class)
public class AstroSettingJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreShownChangedAndHandedBack() throws Exception {
        AppHarness.signIn("13955500031");
        AstroDetailSettingActivity a = Robolectric.buildActivity(AstroDetailSettingActivity.class,
                AppHarness.launchIntent("astro.activity.AstroDetailSettingActivity").putExtra("type", 1)).setup().get();
        assertEquals("本命盘 · Classic settings", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView main = a.findViewById(R.id.listMain);
        main.measure(0, 0);
        main.layout(0, 0, 1000, 3000);
        assertEquals(7, main.getAdapter().getItemCount());

        // Hide the sun, change its orb and the house system.
        main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_setting_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.layout(0, 0, 1000, 3000);
        main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_setting_angle).performClick();
        pick("5");
        a.findViewById(R.id.tvGwName).performClick();
        pick("Koch");
        assertEquals("Koch", ((TextView) a.findViewById(R.id.tvGwName)).getText().toString());

        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject json = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("json"));
        assertEquals(1, json.getInt("house_system"));
        JSONObject sun = json.getJSONArray("main_planet_setting").getJSONObject(0);
        assertEquals(0, sun.getInt("show"));
        assertEquals(5.0, sun.getDouble("angle"), 0.001);
        assertEquals(1, json.getJSONArray("main_planet_setting").getJSONObject(1).getInt("show"));
        assertFalse(json.getJSONArray("other_planet_setting").length() == 0);
    }

    /** Taps the option of that text in the option picker on screen. */
    private static void pick(String option) {
        OptionPickerDialog dialog = (OptionPickerDialog) ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
