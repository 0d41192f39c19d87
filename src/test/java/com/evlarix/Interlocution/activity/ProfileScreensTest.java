package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.devserver.DevServer;

import java.util.function.BooleanSupplier;


@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private static <T extends Activity> T open(Class<T> type, String name, Intent extras) {
        Intent intent = AppHarness.launchIntent(name);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void genderIsRequiredThenReturned() {
        SetSexActivity a = open(SetSexActivity.class, "activity.SetSexActivity", null);
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置性别", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((RadioButton) a.findViewById(R.id.male)).setChecked(true);
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("gender", -1));
    }

    @Test
    public void emptySignatureIsRefusedAndTextIsReturned() {
        Intent extras = new Intent().putExtra("signature", "");
        SetSignatureActivity a = open(SetSignatureActivity.class, "activity.SetSignatureActivity", extras);
        EditText input = a.findViewById(R.id.et_content);
        input.setText("   ");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        input.setText("hello");
        assertEquals("43/48", ((TextView) a.findViewById(R.id.tv_limit)).getText().toString());
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("hello", shadowOf(a).getResultIntent().getStringExtra("signature"));
    }

    @Test
    public void networkDiagnosisReachesTheServerOnThisMachine() throws Exception {
        {
            AppHarness.startServer();
            NetworkDiagnosisActivity a = open(NetworkDiagnosisActivity.class, "activity.NetworkDiagnosisActivity", null);
            TextView result = a.findViewById(R.id.tv_result);
            long end = System.currentTimeMillis() + 30_000;
            while (!result.getText().toString().contains("网络诊断结束") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            String log = result.getText().toString();
            assertTrue(log, log.contains("网络诊断结束"));
            assertTrue(log, log.contains("TCP连接结果：成功"));
        }
    }

    private static void layout(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 800);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void professionIsPickedFromTheServersCatalogue() throws Exception {
        AppHarness.startServer();
        SetProfessionActivity a = open(SetProfessionActivity.class, "activity.SetProfessionActivity", null);
        RecyclerView types = a.findViewById(R.id.list_type);
        RecyclerView names = a.findViewById(R.id.list_profession);
        await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 4);
        layout(types);
        // the first category is chosen by default; picking the second shows its professions
        types.getChildAt(1).findViewById(R.id.container).performClick();
        layout(names);
        assertEquals(2, names.getAdapter().getItemCount());
        TextView teacher = (TextView) names.getChildAt(0);
        assertEquals("Teacher", teacher.getText().toString());
        teacher.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Teacher", shadowOf(a).getResultIntent().getStringExtra("profession"));
    }

    @Test
    public void shareWithQrShowsTheQrPictureAndCloses() {
        ShareWithQrActivity a = open(ShareWithQrActivity.class, "activity.ShareWithQrActivity", new Intent().putExtra("type", 1));
        android.widget.ImageView qr = a.findViewById(R.id.img);
        assertEquals(R.drawable.share_bottom_qr, shadowOf(qr.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.closeLayout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationSwitchFollowsThePermission() {
        RemindSettingActivity off = open(RemindSettingActivity.class, "activity.RemindSettingActivity", null);
        assertFalse(((android.widget.ToggleButton) off.findViewById(R.id.appToggle)).isChecked());

        shadowOf(off.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        RemindSettingActivity on = open(RemindSettingActivity.class, "activity.RemindSettingActivity", null);
        android.widget.ToggleButton toggle = on.findViewById(R.id.appToggle);
        assertTrue(toggle.isChecked());
        // switching off sends the user to the system settings; once back, while granted it reads back on
        toggle.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(on).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(toggle.isChecked());
        shadowOf(on).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void aNotificationRequestDeniedForGoodOpensTheSettingsOnce() {
        RemindSettingActivity a = open(RemindSettingActivity.class, "activity.RemindSettingActivity", null);
        android.widget.ToggleButton toggle = a.findViewById(R.id.appToggle);
        toggle.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // the system answers: denied, and it will not ask again
        android.app.Fragment request = a.getFragmentManager().findFragmentByTag(com.hjq.permissions.XXPermissions.RequestFragment.class.getName());
        request.onRequestPermissionsResult(1025, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        assertEquals("请手动授予通知权限", ShadowToast.getTextOfLatestToast());
        int settings = 0;
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; )
            if (android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) settings++;
        assertEquals(1, settings);
    }

    @Test
    public void olderProfessionPickerReturnsTheFirstCategorysProfession() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.SetProfessionActivity a =
                open(com.evlarix.Interlocution.SetProfessionActivity.class, "SetProfessionActivity", null);
        RecyclerView types = a.findViewById(R.id.list_type);
        RecyclerView names = a.findViewById(R.id.list_profession);
        await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 4);
        layout(types);
        layout(names);
        names.getChildAt(0).performClick();
        assertEquals("Engineer", shadowOf(a).getResultIntent().getStringExtra("profession"));
    }

    @Test
    public void olderNetworkDiagnosisLogsTheServerAndOffersTheCopy() throws Exception {
        AppHarness.startServer();
        String url = DevServer.url();
        com.evlarix.Interlocution.NetworkDiagnosisActivity a =
                open(com.evlarix.Interlocution.NetworkDiagnosisActivity.class, "NetworkDiagnosisActivity", null);
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        String log = ((TextView) a.findViewById(R.id.tvLog)).getText().toString();
        assertTrue(log, log.contains("TCP连接 127.0.0.1:" + android.net.Uri.parse(url).getPort() + ": 成功"));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        com.evlarix.Interlocution.AboutActivity a = open(com.evlarix.Interlocution.AboutActivity.class, "AboutActivity", null);
        assertEquals("Interlocution1.0.0", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void testScreenShowsThreeTabs() {
        com.evlarix.Interlocution.TestActivity a = open(com.evlarix.Interlocution.TestActivity.class, "TestActivity", null);
        com.google.android.material.tabs.TabLayout tabs = a.findViewById(R.id.magicIndicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tab3", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void professionListServerErrorLeavesTheListsEmpty() throws Exception {
        AppHarness.startServer();
        // a server that answers every profession request with an error
        com.evlarix.Interlocution.api.ApiClient.setBaseUrl(DevServer.url() + "missing/");
        try {
            SetProfessionActivity a = open(SetProfessionActivity.class, "activity.SetProfessionActivity", null);
            await(() -> !a.isLoading());
            assertEquals(null, ((RecyclerView) a.findViewById(R.id.list_type)).getAdapter());
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.list_profession)).getAdapter().getItemCount());
        } finally {
            AppHarness.startServer();
        }
    }
}
