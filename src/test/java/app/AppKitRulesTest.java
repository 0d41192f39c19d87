package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.DateWheelView;
import com.evlarix.Interlocution.view.FlingHelper;
import com.evlarix.Interlocution.view.dialog.CommHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import app.text.span.BirthdayPickerDialog;
import app.text.span.LunarToggleListener;
import app.text.span.YearHiddenToggleListener;
import kotlin.Unit;

/** Rules of the shared widgets: date wheels' calendar switch, fling hand-off, hint dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppKitRulesTest {

    private static BirthdayPickerDialog pickerOn(int year, int month, int day) {
        BirthdayPickerDialog picker = new BirthdayPickerDialog();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        picker.yearWheel = new DateWheelView(ctx, null);
        picker.monthWheel = new DateWheelView(ctx, null);
        picker.dayWheel = new DateWheelView(ctx, null);
        picker.lunarLabel = new View(ctx);
        picker.setSolarDate(new com.evlarix.Interlocution.date.SolarDate(year, month, day));
        return picker;
    }

    @Test
    public void lunarToggleConvertsTheWholeDateAndBack() {
        // 2000-02-05 was the first day of the first lunar month of 2000.
        BirthdayPickerDialog picker = pickerOn(2000, 2, 5);
        LunarToggleListener toggle = new LunarToggleListener(picker);
        toggle.onCheckedChanged(null, true);
        assertFalse(picker.isSolar);
        assertTrue(picker.lunarLabel.isSelected());
        assertEquals(2000, picker.yearWheel.getCurrentYear());
        assertEquals(1, picker.monthWheel.resolveLunarDay(2000));
        assertEquals(1, picker.dayWheel.getCurrentDay());

        toggle.onCheckedChanged(null, false);
        assertTrue(picker.isSolar);
        assertEquals(2, picker.monthWheel.getCurrentMonth());
        assertEquals(5, picker.dayWheel.getCurrentDay());
    }

    @Test
    public void hidingTheYearKeepsMonthAndDay() {
        BirthdayPickerDialog picker = pickerOn(1990, 3, 31);
        YearHiddenToggleListener toggle = new YearHiddenToggleListener(picker);
        toggle.onCheckedChanged(null, true);
        assertTrue(picker.hideYear);
        assertEquals(View.GONE, picker.yearWheel.getVisibility());
        assertEquals(3, picker.monthWheel.getCurrentMonth());
        assertEquals(31, picker.dayWheel.getCurrentDay());

        toggle.onCheckedChanged(null, false);
        assertEquals(View.VISIBLE, picker.yearWheel.getVisibility());
        assertEquals(1990, picker.yearWheel.getCurrentYear());
        assertEquals(31, picker.dayWheel.getCurrentDay());
    }

    @Test
    public void flingDistanceAndVelocityAreInverse() {
        FlingHelper helper = new FlingHelper(RuntimeEnvironment.getApplication());
        double far = helper.getSplineFlingDistance(8000);
        assertTrue(far > helper.getSplineFlingDistance(2000));
        assertEquals(8000, helper.getVelocityByDistance(far), 2);
    }

    @Test
    public void hintDialogButtonClosesAndRunsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ran = new AtomicBoolean();
        CommHintDialog dialog = new CommHintDialog(activity, "OK", "message", false, () -> {
            ran.set(true);
            return Unit.INSTANCE;
        });
        dialog.show();
        TextView button = dialog.findViewById(R.id.tv_confirm);
        assertEquals("OK", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(ran.get());
    }
}
