package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evlarix.Interlocution.entity.BirthDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older birthday and zodiac screens, opened as the start command opens them. */
@RunWith(RobolectricTestRunner.class)
public class AstroJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void zodiacLookupShowsTheAnimalByNewYearOrBeginningOfSpringAndTheConstellation() {
        SeeZodiacActivity a = Robolectric.buildActivity(SeeZodiacActivity.class,
                AppHarness.launchIntent("SeeZodiacActivity")).setup().get();
        // 10 February 1996: after the Beginning of Spring (rat year) but before the lunar new year (pig year).
        a.showZodiacInfo(new BirthDate(1996, 2, 10, false));
        TextView zodiac = a.findViewById(R.id.shengxiao);
        assertEquals("生肖（按春节）：猪", zodiac.getText().toString());
        zodiac.performClick();
        assertEquals("生肖（按立春）：鼠", zodiac.getText().toString());
        assertEquals("星座：水瓶座", ((TextView) a.findViewById(R.id.xingzuo)).getText().toString());
        assertEquals("公历(阳历)：1996年2月10日", ((TextView) a.findViewById(R.id.solar)).getText().toString());
    }

    @Test
    public void festivalsComeFromTheServerSoonestFirst() throws Exception {
        AppHarness.startServer();
        FestivalActivity a = Robolectric.buildActivity(FestivalActivity.class, AppHarness.launchIntent("FestivalActivity")).setup().get();
        android.widget.ListView list = a.findViewById(R.id.listView);
        long end = System.currentTimeMillis() + 20_000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(8, list.getAdapter().getCount());
        int previous = -1;
        for (int i = 0; i < 8; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            int days = Integer.parseInt(((TextView) row.findViewById(R.id.count)).getText().toString());
            org.junit.Assert.assertTrue(days >= previous);
            previous = days;
        }
    }

    @Test
    public void birthdayCardNamesThePeopleWithBirthdaysToday() {
        com.evlarix.Interlocution.date.SolarDate today = com.evlarix.Interlocution.date.SolarDate.today();
        com.evlarix.Interlocution.entity.UpcomingBirthdays data = new com.evlarix.Interlocution.entity.UpcomingBirthdays();
        for (String name : new String[]{"Ann", "Bo"}) {
            com.evlarix.Interlocution.entity.Person p = new com.evlarix.Interlocution.entity.Person(1990, today.getMonth(), today.getDay());
            p.setName(name);
            data.getPersons().add(p);
        }
        com.evlarix.Interlocution.fragment.MoreHappyBirthdayFragment f = new com.evlarix.Interlocution.fragment.MoreHappyBirthdayFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("data", data);
        f.setArguments(args);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        android.view.View v = f.requireView();
        assertEquals("今天您还有", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals("Ann Bo等多位好友", ((TextView) v.findViewById(R.id.names)).getText().toString());
        assertEquals(android.view.View.GONE, v.findViewById(R.id.right_avatar).getVisibility());
    }

    /** Taps the row of this name in the place picker's list. */
    private static void tapRegion(RegionActivity a, String name) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.listRegion);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView).getText().toString().equals(name)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static RegionActivity placePicker() {
        return Robolectric.buildActivity(RegionActivity.class, AppHarness.launchIntent("RegionActivity")
                .putExtra("title", "出生地").putExtra("name", "")).setup().get();
    }

    @Test
    public void placePickerReturnsTheChosenPlaceWithItsCoordinates() {
        RegionActivity a = placePicker();
        tapRegion(a, "中国");
        tapRegion(a, "广东");
        tapRegion(a, "广州");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        android.content.Intent result = shadowOf(a).getResultIntent();
        assertEquals("中国 广东 广州 ", result.getStringExtra("name"));
        assertEquals("113.26", result.getStringExtra("lng"));
        assertEquals("23.13", result.getStringExtra("lat"));
    }

    @Test
    public void placePickerReturnsAChosenTownWithTheTownsCoordinates() {
        com.evlarix.Interlocution.utils.PrefUtils.setRegionJson("[{\"name\":\"中国\",\"provinces\":[{\"name\":\"广东\",\"lng\":\"113.27\",\"lat\":\"23.13\","
                + "\"cities\":[{\"name\":\"广州\",\"lng\":\"113.26\",\"lat\":\"23.13\",\"districts\":[{\"name\":\"天河区\",\"lng\":\"113.36\",\"lat\":\"23.12\","
                + "\"towns\":[{\"name\":\"石牌街道\",\"lng\":\"113.34\",\"lat\":\"23.14\"}]}]}]}]}]");
        RegionActivity a = placePicker();
        tapRegion(a, "中国");
        tapRegion(a, "广东");
        tapRegion(a, "广州");
        tapRegion(a, "天河区");
        tapRegion(a, "石牌街道");
        android.content.Intent result = shadowOf(a).getResultIntent();
        assertEquals("中国 广东 广州 天河区 石牌街道 ", result.getStringExtra("name"));
        assertEquals("113.34", result.getStringExtra("lng"));
        assertEquals("23.14", result.getStringExtra("lat"));
    }

    @Test
    public void placePickerBackGoesUpOneLevel() {
        RegionActivity a = placePicker();
        tapRegion(a, "中国");
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.listRegion)).getAdapter().getItemCount());
        a.findViewById(R.id.ivBack).performClick();
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.listRegion)).getAdapter().getItemCount());
        assertEquals(false, a.isFinishing());
    }
}
