package com.evlarix.Interlocution.dao;

import android.os.AsyncTask;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.PrefUtils;

import java.io.File;

/** Empties the app's cache folder in the background and records the time of this cleaning. */
public class CacheCleanTask extends AsyncTask<Void, Void, Void> {
    private final long time;

    public CacheCleanTask(long time) {
        this.time = time;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File[] files = MyApplication.getInstance().getCacheDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        return null;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    @Override
    protected void onPostExecute(Void result) {
        PrefUtils.setLastCleanTime(time);
    }
}
