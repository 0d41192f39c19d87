package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.FilterData;
import com.evlarix.Interlocution.entity.FilterItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older shop filter screen (FilterMenuActivity): the area chooser from the server's address
 * data, the area's filters from the server, a choice, and the filter handed back; its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellFilterMenuJobsTest {

    @After
    public void settle() {
        DevServer.fail("shop/filters", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FilterMenuActivity open(FilterData data) {
        AppHarness.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterMenuActivity.class);
        if (data != null) intent.putExtra("data", data);
        intent.putExtra("cate", "food");
        intent.putExtra("addr", "home");
        return Robolectric.buildActivity(FilterMenuActivity.class, intent).setup().get();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row of the list whose text (or the text of its name view) is the given one. */
    private static void tap(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        Adapter rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            View name = row.findViewById(R.id.name);
            TextView label = name instanceof TextView ? (TextView) name : (TextView) row;
            if (text.equals(label.getText().toString())) {
                View target = row.findViewById(R.id.itemLayout);
                (target != null ? target : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void choosingAnAreaLoadsItsFiltersAndTheChoiceGoesBack() throws Exception {
        FilterMenuActivity screen = open(new FilterData());
        screen.findViewById(R.id.chooseCityLayout).performClick();
        await(() -> popup() != null && popup().isShowing());
        View chooser = popup().getContentView();
        tap(chooser.findViewById(R.id.provinceLv), "广东");
        tap(chooser.findViewById(R.id.cityLv), "广州");
        tap(chooser.findViewById(R.id.countryLv), "天河区");
        assertEquals("天河区", ((TextView) screen.findViewById(R.id.chooseCityName)).getText().toString());

        ListView list = screen.findViewById(R.id.listView);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        tap(list, "品牌");
        View brands = popup().getContentView();
        tap(brands.findViewById(R.id.listView), "Leaf");
        brands.findViewById(R.id.okBtn).performClick();

        screen.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FilterData result = (FilterData) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        FilterItem brand = result.getItems().get(0);
        assertEquals("Leaf", brand.getHintStr());
        assertEquals(440106, result.getCountryId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCustomPriceWithOnlyAMaximumIsKept() throws Exception {
        FilterMenuActivity screen = open(new FilterData());
        screen.findViewById(R.id.chooseCityLayout).performClick();
        await(() -> popup() != null && popup().isShowing());
        View chooser = popup().getContentView();
        tap(chooser.findViewById(R.id.provinceLv), "广东");
        tap(chooser.findViewById(R.id.cityLv), "广州");
        tap(chooser.findViewById(R.id.countryLv), "天河区");
        ListView list = screen.findViewById(R.id.listView);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);

        tap(list, "价格");
        View prices = popup().getContentView();
        ListView options = prices.findViewById(R.id.listView);
        View footer = options.getAdapter().getView(options.getAdapter().getCount() - 1, null, options);
        footer.performClick();
        ((android.widget.EditText) footer.findViewById(R.id.bigEt)).setText("50");
        ShadowToast.reset();
        prices.findViewById(R.id.okBtn).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.confirm).performClick();
        FilterData result = (FilterData) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals("0—50", result.getItems().get(1).getHintStr());
    }

    @Test
    public void withoutFilterDataOrWhenTheServerFailsItSaysWhy() throws Exception {
        ShadowToast.reset();
        open(null);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());

        DevServer.fail("shop/filters", true);
        ShadowToast.reset();
        FilterMenuActivity screen = open(new FilterData());
        screen.findViewById(R.id.chooseCityLayout).performClick();
        await(() -> popup() != null && popup().isShowing());
        View chooser = popup().getContentView();
        tap(chooser.findViewById(R.id.provinceLv), "北京");
        tap(chooser.findViewById(R.id.countryLv), "朝阳区");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter().getCount());
    }
}
