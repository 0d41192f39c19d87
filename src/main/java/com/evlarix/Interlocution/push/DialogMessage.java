/*
 * Opens PushDialogActivity with the message's DialogInfo as the "dialogInfo" extra, then finishes.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;
import android.content.Intent;

import com.evlarix.Interlocution.activity.PushDialogActivity;

public class DialogMessage extends PushMessage {
    private static final long serialVersionUID = 4553990322874531872L;

    DialogMessage(int type) {
        super(type);
    }

    @Override
    public void execute(Context context) {
        setContext(context);
        Intent dialog = new Intent(context, PushDialogActivity.class);
        dialog.putExtra("dialogInfo", (DialogInfo) getExtra());
        // NEW_TASK lets the start work when context is not an Activity, such as a service or
        // receiver.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
        finish();
    }

}
