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

import java.net.InetAddress;
import java.net.ServerSocket;

import app.feature.ServerConfig;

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
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ServerConfig.Companion.setBaseUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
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
}
