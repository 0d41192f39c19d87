package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The settings jobs of the personal center, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName();
    }

    @Test
    public void settingsHubShowsTheVersionOpensItsScreensAndClearsTheChatStore() throws Exception {
        NIMClient.reset();
        MsgService msg = NIMClient.getService(MsgService.class);
        msg.sendMessage(MessageBuilder.createTextMessage("peer1", SessionTypeEnum.P2P, "hi"), false);
        assertEquals(1, msg.queryRecentContactsBlock().size());

        MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class,
                AppHarness.launchIntent("activity.MySettingActivity")).setup().get();
        assertEquals("V1.0.0", ((android.widget.TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        a.findViewById(R.id.network).performClick();
        assertEquals(NetworkDiagnosisActivity.class.getName(), next(a));
        a.findViewById(R.id.userSetting).performClick();
        assertEquals("com.evlarix.Interlocution.UserSettingActivity", next(a));
        a.findViewById(R.id.agreement).performClick();
        assertEquals(WebBrowserActivity.class.getName(), next(a));
        a.findViewById(R.id.remindSetting).performClick();
        assertEquals(RemindSettingActivity.class.getName(), next(a));

        a.findViewById(R.id.clearLayout).performClick();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        await(() -> msg.queryRecentContactsBlock().isEmpty());
    }

    /** The user-settings screen as the hub's account entry opens it, for a signed-in user. */
    private static com.evlarix.Interlocution.UserSettingActivity accountSettings() {
        com.evlarix.Interlocution.entity.UserAccountInfo info = new com.evlarix.Interlocution.entity.UserAccountInfo();
        info.setUid(4711);
        info.setToken("token-4711");
        info.setPhone("13800000047");
        com.evlarix.Interlocution.utils.AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), info);
        MySettingActivity hub = Robolectric.buildActivity(MySettingActivity.class,
                AppHarness.launchIntent("activity.MySettingActivity")).setup().get();
        hub.findViewById(R.id.userSetting).performClick();
        return Robolectric.buildActivity(com.evlarix.Interlocution.UserSettingActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private static void tapDialogButton(String text) {
        android.view.ViewGroup buttons = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.view.View b = buttons.getChildAt(i);
            if (b instanceof android.widget.Button && text.equals(((android.widget.Button) b).getText().toString())) b.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheGuide() {
        com.evlarix.Interlocution.UserSettingActivity a = accountSettings();
        assertEquals("4711", ((android.widget.TextView) a.findViewById(R.id.uid)).getText().toString());
        assertEquals("13800000047", ((android.widget.TextView) a.findViewById(R.id.tvPhone)).getText().toString());

        a.findViewById(R.id.btnLogOut).performClick();
        tapDialogButton("确认");
        assertFalse(com.evlarix.Interlocution.utils.AppPrefs.isLoggedIn(a));
        assertEquals(GuideActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutCancelledKeepsTheSession() {
        com.evlarix.Interlocution.UserSettingActivity a = accountSettings();
        a.findViewById(R.id.btnLogOut).performClick();
        tapDialogButton("取消");
        assertTrue(com.evlarix.Interlocution.utils.AppPrefs.isLoggedIn(a));
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void facebookBindingNeedsTheNetworkAndTheApp() {
        com.evlarix.Interlocution.UserSettingActivity a = accountSettings();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.btnBindFB).performClick();
        assertEquals("沒有連接網絡", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.btnBindFB).performClick();
        assertEquals("尚未安裝facebook", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adolescentModeOpensThePasswordSetupAndCloses() {
        AdolescentModeActivity a = Robolectric.buildActivity(AdolescentModeActivity.class,
                AppHarness.launchIntent("activity.AdolescentModeActivity")).setup().get();
        a.findViewById(R.id.btn_set_password).performClick();
        assertEquals(SetPasswordActivity.class.getName(), next(a));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    private static ClearRecordActivity clearRecords() throws Exception {
        AppHarness.startServer();
        NIMClient.reset();
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("peer1", SessionTypeEnum.P2P, "hi"), false);
        // a consultation with a seed diviner, whose IM account the server lists under divination
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("u9001", SessionTypeEnum.P2P, "hi"), false);
        return Robolectric.buildActivity(ClearRecordActivity.class,
                AppHarness.launchIntent("activity.ClearRecordActivity")).setup().get();
    }

    @Test
    public void clearRecordsDeletesTheStoredChatsOfTheChosenTypes() throws Exception {
        ClearRecordActivity a = clearRecords();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals("Chat records", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        a.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请选择要删除的聊天记录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, NIMClient.getService(MsgService.class).queryRecentContactsBlock().size());

        // divination: only the conversation with the diviner goes
        list.getChildAt(2).performClick();
        a.findViewById(R.id.tvConfirm).performClick();
        java.util.List<com.netease.nimlib.sdk.msg.model.RecentContact> left = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(1, left.size());
        assertEquals("peer1", left.get(0).getContactId());
    }

    @Test
    public void clearRecordsOfAnotherTypeKeepsTheDivinerConversations() throws Exception {
        ClearRecordActivity a = clearRecords();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(1).performClick();
        a.findViewById(R.id.tvConfirm).performClick();
        assertEquals(2, NIMClient.getService(MsgService.class).queryRecentContactsBlock().size());
    }

    @Test
    public void clearRecordsShowsTheServerError() throws Exception {
        com.evlarix.Interlocution.devserver.DevServer.fail("forum/xinyuRecordList", true);
        try {
            clearRecords();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("server error"));
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("forum/xinyuRecordList", false);
        }
    }

    @Test
    public void accountShowsTheBoundPhoneAndRefusesToBindItAgain() {
        com.evlarix.Interlocution.utils.AppPrefs.savePhone(null, "13800000000", 1);
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class,
                AppHarness.launchIntent("activity.MyAccountActivity")).setup().get();
        assertEquals("(13800000000)", ((android.widget.TextView) a.findViewById(R.id.tv_phone_num)).getText().toString());
        assertEquals(a.getString(R.string.bound), ((android.widget.TextView) a.findViewById(R.id.tv_change)).getText().toString());
        assertEquals(a.getString(R.string.unbound), ((android.widget.TextView) a.findViewById(R.id.tv_bind)).getText().toString());
        a.findViewById(R.id.phone_layout).performClick();
        assertEquals("已绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundPhoneIsChangedWithTheCodeSentToTheNewNumberAndAWrongCodeIsRefused() throws Exception {
        String[] me = AppHarness.signIn("13800000071");
        // center -> settings -> account -> change
        MySettingActivity hub = Robolectric.buildActivity(MySettingActivity.class,
                AppHarness.launchIntent("activity.MySettingActivity")).setup().get();
        hub.findViewById(R.id.userSetting).performClick();
        com.evlarix.Interlocution.UserSettingActivity account = Robolectric.buildActivity(com.evlarix.Interlocution.UserSettingActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.btnExchangePhone).performClick();
        ExchangeByPhoneActivity x = Robolectric.buildActivity(ExchangeByPhoneActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        x.binding.phoneInput.setText("13800000072");
        x.binding.tvSend.performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = com.evlarix.Interlocution.devserver.DevServer.lastCode("13800000072");

        x.binding.codeInput.setText(code + "0");
        x.binding.tvSubmit.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(x.isFinishing());

        x.binding.codeInput.setText(code);
        x.binding.tvSubmit.performClick();
        await(x::isFinishing);
        assertEquals(me[0], com.evlarix.Interlocution.devserver.DevServer.profileOf("13800000072").get("uuid").getAsString());
        assertEquals(null, com.evlarix.Interlocution.devserver.DevServer.profileOf("13800000071"));
    }

    @Test
    public void olderMoreScreenFindsTheServersNewerVersion() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.MoreActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.MoreActivity.class,
                AppHarness.launchIntent("MoreActivity")).setup().get();
        a.findViewById(R.id.checkupdate).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent update = shadowOf(a).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("New tarot spreads and fixes", update.getStringExtra("updateChanges"));
    }

    @Test
    public void olderMoreScreenShowsTheUpdateCheckError() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.devserver.DevServer.fail("version/latest", true);
        try {
            com.evlarix.Interlocution.MoreActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.MoreActivity.class,
                    AppHarness.launchIntent("MoreActivity")).setup().get();
            a.findViewById(R.id.checkupdate).performClick();
            await(() -> "server error on version/latest".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertTrue(shadowOf(a).peekNextStartedActivity() == null);
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("version/latest", false);
        }
    }

    /** The device's calendar: rows kept per table ("calendars", "events", "reminders"); "X=?" selections delete. */
    public static class Calendar extends android.content.ContentProvider {
        final java.util.Map<String, java.util.List<android.content.ContentValues>> tables = new java.util.HashMap<>();

        private java.util.List<android.content.ContentValues> table(android.net.Uri uri) {
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new java.util.ArrayList<>());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String sel, String[] args) { return 0; }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            android.content.ContentValues row = new android.content.ContentValues(values);
            row.put("_id", table(uri).size() + 1);
            table(uri).add(row);
            return android.content.ContentUris.withAppendedId(uri, table(uri).size());
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String sel, String[] args, String order) {
            String[] columns = projection == null ? new String[]{"_id"} : projection;
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            for (android.content.ContentValues row : table(uri)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override
        public int delete(android.net.Uri uri, String sel, String[] args) {
            int before = table(uri).size();
            if (sel != null && sel.endsWith("=?")) table(uri).removeIf(r -> args[0].equals(r.getAsString(sel.substring(0, sel.length() - 2))));
            return before - table(uri).size();
        }
    }

    @Test
    public void olderReminderSwitchIsSavedAndReadBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, android.provider.CalendarContract.AUTHORITY);
        calendar.insert(android.provider.CalendarContract.Calendars.CONTENT_URI, new android.content.ContentValues());
        com.evlarix.Interlocution.RemindSettingActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.RemindSettingActivity.class,
                AppHarness.launchIntent("RemindSettingActivity")).setup().get();
        android.widget.ToggleButton tarot = a.findViewById(R.id.tarotToggle);
        assertFalse(tarot.isChecked());
        tarot.setChecked(true);

        com.evlarix.Interlocution.RemindSettingActivity again = Robolectric.buildActivity(com.evlarix.Interlocution.RemindSettingActivity.class,
                AppHarness.launchIntent("RemindSettingActivity")).setup().get();
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.tarotToggle)).isChecked());
        assertFalse(((android.widget.ToggleButton) again.findViewById(R.id.fortuneToggle)).isChecked());
        assertEquals(1, calendar.tables.get("events").size());
    }

    /** The older clear-records screen as the older hub's entry opens it, once the server's kinds are listed. */
    private static com.evlarix.Interlocution.ClearRecordActivity olderClearRecords() throws Exception {
        AppHarness.startServer();
        NIMClient.reset();
        // a client of its own: the server keeps each client's records
        com.evlarix.Interlocution.api.ApiClient.setToken("older-clear-" + System.nanoTime());
        com.evlarix.Interlocution.MySettingActivity hub = Robolectric.buildActivity(com.evlarix.Interlocution.MySettingActivity.class,
                AppHarness.launchIntent("MySettingActivity")).setup().get();
        hub.findViewById(R.id.clearLayout).performClick();
        com.evlarix.Interlocution.ClearRecordActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.ClearRecordActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        return a;
    }

    @Test
    public void olderClearRecordsDeletesTheChosenKindOnTheServer() throws Exception {
        try {
            com.evlarix.Interlocution.ClearRecordActivity a = olderClearRecords();
            androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
            list.getChildAt(0).performClick();
            a.findViewById(R.id.tvConfirm).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            await(() -> "清除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // listed again from the server: the questions are gone, the chats and consultations stay
            await(() -> list.getAdapter().getItemCount() == 2);
        } finally {
            com.evlarix.Interlocution.api.ApiClient.setToken("");
        }
    }

    @Test
    public void olderClearRecordsListsTheRemainingKindsUnchosen() throws Exception {
        try {
            com.evlarix.Interlocution.ClearRecordActivity a = olderClearRecords();
            androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
            list.getChildAt(0).performClick();
            a.findViewById(R.id.tvConfirm).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            await(() -> list.getAdapter().getItemCount() == 2);
            list.measure(0, 0);
            list.layout(0, 0, 400, 800);
            for (int i = 0; i < list.getChildCount(); i++)
                assertFalse(list.getChildAt(i).findViewById(R.id.check_icon).isSelected());
        } finally {
            com.evlarix.Interlocution.api.ApiClient.setToken("");
        }
    }

    @Test
    public void olderClearRecordsShowsTheDeleteError() throws Exception {
        try {
            com.evlarix.Interlocution.ClearRecordActivity a = olderClearRecords();
            androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
            list.getChildAt(0).performClick();
            a.findViewById(R.id.tvConfirm).performClick();
            com.evlarix.Interlocution.devserver.DevServer.fail("forum/xinyuRecordList", true);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            await(() -> "server error on forum/xinyuRecordList".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(3, list.getAdapter().getItemCount());
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("forum/xinyuRecordList", false);
            com.evlarix.Interlocution.api.ApiClient.setToken("");
        }
    }

    private static void pick(int position) {
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.widget.ListView list = (android.widget.ListView) content.getChildAt(0);
        list.performItemClick(null, position, position);
    }

    @Test
    public void talentRecruitmentSendsTheApplication() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.TalentRecruitmentActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.TalentRecruitmentActivity.class,
                AppHarness.launchIntent("TalentRecruitmentActivity")).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("Lin");
        ((android.widget.EditText) a.findViewById(R.id.etPhone)).setText("912345678");
        ((android.widget.EditText) a.findViewById(R.id.etPlace)).setText("Taipei");
        ((android.widget.EditText) a.findViewById(R.id.etEmail)).setText("lin@example.com");
        ((android.widget.EditText) a.findViewById(R.id.etLine)).setText("lin01");
        ((android.widget.EditText) a.findViewById(R.id.etIntro)).setText("Tarot reader");
        a.findViewById(R.id.sexLayout).performClick();
        pick(1);
        a.findViewById(R.id.dataLayout).performClick();
        pick(2);
        String areaCode = ((android.widget.TextView) a.findViewById(R.id.tvAreaCode)).getText().toString().substring(1);

        a.findViewById(R.id.tvSave).performClick();
        await(a::isFinishing);
        com.google.gson.JsonObject sent = com.evlarix.Interlocution.devserver.SettingsRoutes.lastApplication();
        assertEquals("Lin", sent.get("name").getAsString());
        assertEquals(areaCode + "-912345678", sent.get("phone").getAsString());
        assertEquals(2, sent.get("education").getAsInt());
    }

    @Test
    public void talentRecruitmentRefusesMissingFields() {
        com.evlarix.Interlocution.TalentRecruitmentActivity a = Robolectric.buildActivity(com.evlarix.Interlocution.TalentRecruitmentActivity.class,
                AppHarness.launchIntent("TalentRecruitmentActivity")).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("Lin");
        a.findViewById(R.id.tvSave).performClick();
        assertEquals(com.evlarix.Interlocution.utils.NotificationText.TextFormatter.format("您还有必填内容未填写"), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
