/*
 * Handles a message opened from WeChat: the message extra is parsed into a response that holds a
 * person and a command number, and a choice dialog asks whether to act on it. The dialog title is
 * chosen from the command. Confirming runs the command in onDialogConfirmed, while refusing just
 * closes the screen. A message that cannot be parsed closes the screen without a dialog, and every
 * confirmed path also ends by closing it.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.WXTranslationResp;
import com.evlarix.Interlocution.entity.Person;
import com.umeng.analytics.MobclickAgent;

import com.evlarix.Interlocution.utils.CustomDialog;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.ThemeHelper;
import com.evlarix.Interlocution.utils.WxShareHelper;

public class ShowFromWXActivity extends Activity {

    /**
     * Both fields are set from the parsed message in showRequestDialog; command is read again when
     * the user confirms.
     */
    private Person person;

    private int command;
    String pageName = "ShowFromWXActivity";
    public void onCreate(Bundle savedInstanceState) {
        this.setTheme(ThemeHelper.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.show_from_wx);

        this.showRequestDialog();
    }


    private void showRequestDialog() {
        // message.title
        String titile = getIntent().getStringExtra("showmsg_title");

        String text = getIntent().getStringExtra("showmsg_message");
        WXTranslationResp data = null;
        try {
            // A parse failure is printed and leaves data null, which the check below handles.
            data = WxShareHelper.getInstanceWithMode(this, true).parseExtInfo(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            System.out.println("Resp is null//////////////");
            finish();
            return;
        }

        person = data.getInfo();

        command = data.getCommand();

        // Command 1 names the friend from the parsed person and command 2 asks to share. Any other
        // number is treated as a message this client version cannot handle.
        if (command == 1) {
            titile = "你的好友" + data.getInfo().getName()
                    + "已告诉Ta的生日，是否添加？";
        } else if (command == 2) {
            titile = "你的好友想加入你的生日，是否通过微信告诉Ta?";
        } else {
            titile = "问问客户端版本过低，无法处理此消息，请升级到最新版";
        }

        // One listener serves both buttons: the negative id closes the screen, and any other id
        // confirms.
        CustomDialog.ButtonClickListener confirmListener = new CustomDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                if (id == DialogInterface.BUTTON_NEGATIVE) {
                    finish();
                } else {
                    onDialogConfirmed();
                }
            }
        };

        DialogUtils.showChoiceDialog(this, titile, "同意", confirmListener,
                "拒绝", confirmListener);
    }

    private void onDialogConfirmed() {
        if (command == 1) {
            Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT)
                    .show();
        } else if (command == 2) {
            WXAPIFactory.createWXAPI(this,
                    "YOUR_WECHAT_APP_ID", false);

            WxShareHelper.getInstanceWithMode(this, true).shareBirthdayInvite(1);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            startActivity(intent);
        }
        finish();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
