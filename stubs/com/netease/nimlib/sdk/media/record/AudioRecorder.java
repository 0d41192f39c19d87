// Stand-in for the NetEase NIM SDK (not served on Maven Central): a recorder with no device behind it. It makes an empty file
// in the cache dir, times the "recording" with the clock and reports through the callback.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private IAudioRecordCallback callback;
    private File file;
    private long startedAt;

    /** maxDuration is in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (isRecording()) return;
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + recordType.getFileSuffix());
        try {
            file.createNewFile();
        } catch (IOException e) {
            file = null;
            callback.onRecordFail();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
    }

    public boolean isRecording() {
        return file != null;
    }

    /** Ends the recording: cancel drops it, otherwise it is reported as a success. */
    public void completeRecord(boolean cancel) {
        if (!isRecording()) return;
        File f = file;
        long length = Math.min(SystemClock.elapsedRealtime() - startedAt, maxDuration * 1000L);
        file = null;
        if (cancel) {
            f.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(f, length, recordType);
        }
    }

    /** Ends a recording that reached its maximum time (in seconds). */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (!isRecording()) return;
        File f = file;
        file = null;
        if (isSuccess) callback.onRecordSuccess(f, duration * 1000L, recordType);
        else callback.onRecordFail();
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
        callback = null;
    }
}
