/*
 * Offers a plugin install or update. It compares the installed version code with the pushed one
 * and does nothing when they match. Otherwise, for plugin type 0, it posts a notification that
 * opens PushDialogActivity with an install dialog whose positive button runs a copy of this
 * message.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;
import android.content.Intent;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.PushDialogActivity;
import com.evlarix.Interlocution.entity.Plugin;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

public class PluginMessage extends PushMessage {
    private static final long serialVersionUID = 7502569648089574553L;

    PluginMessage(int type) {
        super(type);
    }

    /**
     * Copies the header fields and extra but not id, uri or context. The extra is the same Plugin
     * object, so changing the copy's plugin changes this message's too.
     */
    private PluginMessage copy() {
        PluginMessage message = new PluginMessage(getType());
        message.setAlert(getAlert());
        message.setMsg(getMsg());
        message.setActivity(getActivity());
        message.setOper(getOper());
        message.setVersion(getVersion());
        message.setExtra(getExtra());
        return message;
    }

    @Override
    public void execute(Context context) {
        setContext(context);
        Plugin plugin = (Plugin) getExtra();
        int pluginVersion = DeepLinkUtils.getVersionCode(context,
                plugin.getPackageName());
        if (pluginVersion == plugin.getVersion()) {
            finish();
            return;
        }
        String msg;
        // An installed 3 against a pushed 5 shows the change notes; -1, or an installed version
        // above the pushed one, shows the description.
        if (pluginVersion != -1 && pluginVersion < plugin.getVersion()) {
            msg = plugin.getChanges();
        } else {
            msg = plugin.getDescription();
        }
        String path = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null)
                + "/wenwen/" + plugin.getName() + ".apk";
        if (plugin.getType() == 0) {
            DialogInfo dia = new DialogInfo();
            dia.setContent(msg);
            dia.setTitle("提示");
            PluginMessage alertInstall = copy();
            alertInstall.setMsg(plugin.getName() + "下载已完成，点击安装");
            ((Plugin) alertInstall.getExtra()).setType(1);
            dia.setPositiveName("立即安装");
            dia.setPositiveAction(alertInstall);
            dia.setNegativeName("不用了");
            dia.setNegativeAction(null);
            Intent intent = new Intent(context , PushDialogActivity.class);
            intent.putExtra("dialogInfo" , dia);
            notifyWithIntent(intent, getAlert(), getMsg());
            finish();
        }
    }

}
