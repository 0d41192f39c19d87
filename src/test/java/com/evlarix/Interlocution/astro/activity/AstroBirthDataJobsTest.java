package com.evlarix.Interlocution.astro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.RegionActivity;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.astro.entity.InformationListEntity;
import com.evlarix.Interlocution.astro.view.pickerView.DatePickerDialog;
import com.evlarix.Interlocution.astro.view.pickerView.TimeZonePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Birth data and places entered for a chart (PerfectInformationActivity, AstrolateEditActivity), kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class AstroBirthDataJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PerfectInformationActivity form() {
        return Robolectric.buildActivity(PerfectInformationActivity.class,
                AppHarness.launchIntent("astro.activity.PerfectInformationActivity").putExtra("r", "home")).setup().get();
    }

    /** Taps the place field, picks the place in the real place picker and hands its answer back. */
    private static void pickPlace(Activity a, int field, String... path) {
        a.findViewById(field).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RegionActivity.class.getName(), open.getComponent().getClassName());
        RegionActivity picker = Robolectric.buildActivity(RegionActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.listRegion);
        for (String name : path) {
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                if (((TextView) holder.itemView).getText().toString().equals(name)) {
                    holder.itemView.performClick();
                    break;
                }
            }
        }
        shadowOf(a).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickBirthDate(Activity a, int year, int month, int day, int hour) {
        a.findViewById(R.id.tv_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month - 1, day);
        dialog.getTimePicker().setHour(hour);
        dialog.getTimePicker().setMinute(30);
        dialog.getConfirmButton().performClick();
    }

    @Test
    public void birthDataAndPlacesAreSentKeptAndShownOnTheChart() throws Exception {
        String[] account = AppHarness.signIn("13955500001");
        PerfectInformationActivity a = form();
        ((EditText) a.findViewById(R.id.et_name)).setText("Vega");
        a.findViewById(R.id.rb_woman).performClick();
        pickBirthDate(a, 1992, 3, 14, 6);
        assertEquals("1992.03.14 06:30", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        pickPlace(a, R.id.tv_place, "中国", "广东", "广州");
        pickPlace(a, R.id.tv_place2, "中国", "广东", "广州");
        a.findViewById(R.id.tv_time).performClick();
        TimeZonePickerDialog zones = (TimeZonePickerDialog) ShadowDialog.getLatestDialog();
        ListView list = zones.getList();
        list.performItemClick(new android.view.View(a), 21, 21);
        assertEquals("UTC+9", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());

        a.findViewById(R.id.tv_start).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AstrolateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("home...perfect_information", detail.getStringExtra("r"));
        InformationListEntity info = (InformationListEntity) detail.getSerializableExtra("informationList");
        assertTrue(info.getPefect_id() > 0);
        AstrolateDetailActivity shown = Robolectric.buildActivity(AstrolateDetailActivity.class, detail).setup().get();
        assertEquals("Vega", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("中国 广东 广州 ", ((TextView) shown.findViewById(R.id.tv_place)).getText().toString());

        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiClient.getBaseUrl() + "astro/perfect").header("OI-AUTH", account[1]).build()).execute();
        JSONArray kept = new JSONObject(r.body().string()).getJSONArray("items");
        assertEquals(1, kept.length());
        JSONObject row = kept.getJSONObject(0);
        assertEquals(info.getPefect_id(), row.getInt("perfect_id"));
        assertEquals("1992.03.14 06:30", row.getString("birthday"));
        assertEquals(2, row.getInt("sex"));
        assertEquals("113.26", row.getString("lng"));
        assertEquals("9E", row.getString("time_zone"));
    }

    private static JSONArray kept(String token) throws Exception {
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiClient.getBaseUrl() + "astro/perfect").header("OI-AUTH", token).build()).execute();
        return new JSONObject(r.body().string()).getJSONArray("items");
    }

    private static void awaitFinish(Activity a) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void aChartAddedOnTheEditScreenIsKeptAndAnEditChangesIt() throws Exception {
        String[] account = AppHarness.signIn("13955500003");
        AstrolateEditActivity add = Robolectric.buildActivity(AstrolateEditActivity.class,
                AppHarness.launchIntent("astro.activity.AstrolateEditActivity").putExtra("type", "add").putExtra("r", "library")).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Altair");
        pickBirthDate(add, 1985, 7, 7, 20);
        pickPlace(add, R.id.tv_place, "中国", "广东", "广州");
        pickPlace(add, R.id.tv_place2, "中国", "广东", "广州");
        add.findViewById(R.id.tv_start).performClick();
        awaitFinish(add);
        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals(AstrolateDetailActivity.class.getName(), detail.getComponent().getClassName());
        InformationListEntity info = (InformationListEntity) detail.getSerializableExtra("informationList");
        assertEquals(kept(account[1]).getJSONObject(0).getInt("perfect_id"), info.getPefect_id());

        AstrolateEditActivity edit = Robolectric.buildActivity(AstrolateEditActivity.class,
                AppHarness.launchIntent("astro.activity.AstrolateEditActivity").putExtra("type", "edit").putExtra("informationList", info)).setup().get();
        assertEquals("1985.07.07 20:30", ((TextView) edit.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("UTC+8", ((TextView) edit.findViewById(R.id.tv_time)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Altair B");
        edit.findViewById(R.id.tv_start).performClick();
        awaitFinish(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Altair B", ((InformationListEntity) shadowOf(edit).getResultIntent().getSerializableExtra("informationList")).getName());
        JSONArray rows = kept(account[1]);
        assertEquals(1, rows.length());
        assertEquals("Altair B", rows.getJSONObject(0).getString("name"));
        assertEquals("1985.07.07 20:30", rows.getJSONObject(0).getString("birthday"));
    }

    @Test
    public void missingBirthDateOrPlaceSendsNothingAndAFutureBirthIsRefused() throws Exception {
        String[] account = AppHarness.signIn("13955500002");
        PerfectInformationActivity a = form();
        ((EditText) a.findViewById(R.id.et_name)).setText("Deneb");
        pickPlace(a, R.id.tv_place, "中国", "广东", "广州");
        a.findViewById(R.id.tv_start).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        pickBirthDate(a, 2049, 1, 1, 12);
        a.findViewById(R.id.tv_start).performClick();
        assertFalse(a.isFinishing());

        pickPlace(a, R.id.tv_place2, "中国", "广东", "广州");
        a.findViewById(R.id.tv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择的时间不能超过当前时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiClient.getBaseUrl() + "astro/perfect").header("OI-AUTH", account[1]).build()).execute();
        assertEquals(0, new JSONObject(r.body().string()).getJSONArray("items").length());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
