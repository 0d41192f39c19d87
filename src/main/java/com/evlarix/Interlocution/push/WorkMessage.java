/*
 * Hands its nested PushMessage to a one-time ActionWorker job as Gson JSON under the key list,
 * which MessageParser.fromJson turns back into the right subclass. With no nested message it only
 * finishes.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.evlarix.Interlocution.service.ActionWorker;

public class WorkMessage extends PushMessage {
    private static final long serialVersionUID = -4559726864573866552L;

    WorkMessage(int type) {
        super(type);
    }

    @Override
    public void execute(Context context) {
        setContext(context);
        PushMessage message = (PushMessage) getExtra();
        if (message != null) {
            Data d = new Data.Builder().putString("list" , new Gson().toJson(message)).build();
            // WorkManager runs the job later, so the nested message is handled after this call
            // returns.
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ActionWorker.class).setInputData(d).build();
            WorkManager.getInstance(context).enqueue(work);
        }
        finish();
    }

}
