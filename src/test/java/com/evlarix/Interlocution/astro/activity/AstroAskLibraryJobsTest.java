package com.evlarix.Interlocution.astro.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.InterlocutionPayDialogActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.astro.entity.InformationListEntity;
import com.evlarix.Interlocution.astro.fragment.AstroUnscrambleFragment;
import com.evlarix.Interlocution.entity.ForumEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 5: the chart library (AstrolateLibraryActivity), asking about charts (AstrologerSolutionActivity with AstroAskQuestionFragment) and the reading tab (AstroUnscrambleFragment). */
@RunWith(RobolectricTestRunner.class)
public class AstroAskLibraryJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final okhttp3.OkHttpClient HTTP = new okhttp3.OkHttpClient();

    /** A chart saved on the server as the birth-data form saves it; returns its perfect_id. */
    private static int saveChart(String token, String name, String natal) throws Exception {
        JSONObject body = new JSONObject().put("name", name).put("sex", 1).put("birthday", "1990.05.20 08:30")
                .put("city", "中国 广东 广州 ").put("lat", "23.13").put("lng", "113.26").put("time_zone", "8E").put("is_natal", natal);
        okhttp3.Response r = HTTP.newCall(new okhttp3.Request.Builder().url(ApiClient.getBaseUrl() + "astro/perfect").header("OI-AUTH", token)
                .post(okhttp3.RequestBody.create(body.toString(), okhttp3.MediaType.get("application/json"))).build()).execute();
        return new JSONObject(r.body().string()).getInt("perfect_id");
    }

    private static JSONArray charts(String token) throws Exception {
        okhttp3.Response r = HTTP.newCall(new okhttp3.Request.Builder().url(ApiClient.getBaseUrl() + "astro/perfect").header("OI-AUTH", token).build()).execute();
        return new JSONObject(r.body().string()).getJSONArray("items");
    }

    private static AstrolateLibraryActivity library(String type, String id) throws Exception {
        Intent intent = AppHarness.launchIntent("astro.activity.AstrolateLibraryActivity").putExtra("r", "astro_ask_question").putExtra("type", type);
        if (id != null) intent.putExtra("id", id);
        AstrolateLibraryActivity a = Robolectric.buildActivity(AstrolateLibraryActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    private static void drainStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    /** Taps the library row that shows this name. */
    private static void tapChart(AstrolateLibraryActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.tv_astro_name)).getText().toString().equals(name)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no chart " + name);
    }

    @Test
    public void twoChartsPickedInTheLibraryAreAskedAboutAndThePaySheetOpens() throws Exception {
        String[] account = AppHarness.signIn("13955500011");
        saveChart(account[1], "Sirius", "1");
        saveChart(account[1], "Rigel", "0");
        AstrolateLibraryActivity lib = library("ask", null);
        assertEquals(3, lib.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());
        tapChart(lib, "Sirius");
        tapChart(lib, "Rigel");
        lib.findViewById(R.id.tvDoubleAstro).performClick();
        Intent ask = shadowOf(lib).getNextStartedActivity();
        assertEquals(AstrologerSolutionActivity.class.getName(), ask.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ask, 0).isEmpty());

        AstrologerSolutionActivity screen = Robolectric.buildActivity(AstrologerSolutionActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drainStarted(screen);
        assertEquals("Sirius & Rigel", ((TextView) screen.findViewById(R.id.tvAstroName)).getText().toString());
        // the question comes back from the question editor
        screen.findViewById(R.id.tv_question).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AstroQuestionResultActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result", "Will we get along well?"));
        drainStarted(screen);
        screen.findViewById(R.id.tv_consult_astro).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(InterlocutionPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pay, 0).isEmpty());
        assertEquals("astro_double", pay.getStringExtra("type"));
        ForumEntity question = (ForumEntity) pay.getSerializableExtra("ForumEntity");
        assertEquals("Will we get along well?", question.getContent());
        assertTrue(question.getCircleId().startsWith("c"));
        JSONArray kept = charts(account[1]);
        assertEquals(kept.getJSONObject(0).getInt("perfect_id") + "," + kept.getJSONObject(1).getInt("perfect_id"), question.getPefectId());
    }

    @Test
    public void aShortQuestionIsRefused() throws Exception {
        String[] account = AppHarness.signIn("13955500012");
        saveChart(account[1], "Vega", "1");
        ArrayList<InformationListEntity> one = new ArrayList<>();
        InformationListEntity info = new InformationListEntity();
        info.setName("Vega");
        one.add(info);
        AstrologerSolutionActivity screen = Robolectric.buildActivity(AstrologerSolutionActivity.class,
                AppHarness.launchIntent("astro.activity.AstrologerSolutionActivity").putExtra("type", "single").putExtra("astroInfoList", one)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drainStarted(screen);
        screen.findViewById(R.id.tv_question).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result", "Why"));
        drainStarted(screen);
        screen.findViewById(R.id.tv_consult_astro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(screen).peekNextStartedActivityForResult() == null);
    }

    @Test
    public void askingAgainAfterPickingAnotherChartPaysForTheNewChart() throws Exception {
        AppHarness.signIn("13955500015");
        ArrayList<InformationListEntity> one = new ArrayList<>();
        InformationListEntity first = new InformationListEntity();
        first.setName("Vega");
        first.setPefect_id(7);
        one.add(first);
        AstrologerSolutionActivity screen = Robolectric.buildActivity(AstrologerSolutionActivity.class,
                AppHarness.launchIntent("astro.activity.AstrologerSolutionActivity").putExtra("type", "single").putExtra("astroInfoList", one)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drainStarted(screen);
        screen.findViewById(R.id.tv_question).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result", "Which way is north?"));
        drainStarted(screen);
        screen.findViewById(R.id.tv_consult_astro).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals("7", ((ForumEntity) shadowOf(screen).getNextStartedActivityForResult().intent.getSerializableExtra("ForumEntity")).getPefectId());
        // back from the pay sheet, another chart is picked and the question asked again
        screen.findViewById(R.id.rlChooseAstro).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        InformationListEntity second = new InformationListEntity();
        second.setName("Deneb");
        second.setPefect_id(8);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", "single").putExtra("informationListEntity", second));
        Thread.sleep(1100); // past the button's 1 s double-tap guard
        screen.findViewById(R.id.tv_consult_astro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", ((ForumEntity) shadowOf(screen).getNextStartedActivityForResult().intent.getSerializableExtra("ForumEntity")).getPefectId());
    }

    @Test
    public void singleModeSwitchesTheNatalChartOnTheServerAndRefusesTheSameOne() throws Exception {
        String[] account = AppHarness.signIn("13955500013");
        int own = saveChart(account[1], "Deneb", "1");
        int other = saveChart(account[1], "Altair", "0");
        AstrolateLibraryActivity lib = library("single", String.valueOf(own));
        tapChart(lib, "Deneb");
        lib.findViewById(R.id.tvDoubleAstro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前选择的人为同一个人", ShadowToast.getTextOfLatestToast());
        assertFalse(lib.isFinishing());

        tapChart(lib, "Altair");
        lib.findViewById(R.id.tvDoubleAstro).performClick();
        await(lib::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lib).getResultCode());
        assertEquals("Altair", ((InformationListEntity) shadowOf(lib).getResultIntent().getSerializableExtra("informationListEntity")).getName());
        JSONObject first = charts(account[1]).getJSONObject(0);
        assertEquals(other, first.getInt("perfect_id"));
        assertEquals("1", first.getString("is_natal"));
    }

    @Test
    public void theReadingTabShowsTheServersReadingAndOpensTheAsk() throws Exception {
        AppHarness.signIn("13955500014");
        InformationListEntity info = new InformationListEntity();
        info.setName("Mira");
        info.setBirthday("1990.05.20 08:30");
        info.setLat("23.13");
        info.setLng("113.26");
        info.setTime_zone("8E");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AstroUnscrambleFragment tab = AstroUnscrambleFragment.Companion.newInstance("single", "", info, "{}", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        android.view.View header = ((com.aspsine.irecyclerview.IRecyclerView) tab.requireView().findViewById(R.id.listFind)).getHeaderContainer();
        TextView first = header.findViewById(R.id.tv_title);
        await(() -> first.getText().length() > 0);
        assertFalse(((TextView) header.findViewById(R.id.tv_content)).getText().toString().isEmpty());
        header.findViewById(R.id.btn_solution).performClick();
        Intent ask = shadowOf(host).getNextStartedActivity();
        assertEquals(AstrologerSolutionActivity.class.getName(), ask.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ask, 0).isEmpty());
        assertEquals("single", ask.getStringExtra("type"));
    }
}
