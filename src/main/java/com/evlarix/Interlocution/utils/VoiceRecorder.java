package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the microphone into a file of the app's cache (MediaRecorder, AAC), at most maxLength
 * seconds: the callback hears the start, each second left, and the finished file with its length.
 */
public class VoiceRecorder {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxLength = 60;
    private int warningTime;
    private MediaRecorder recorder;
    private File file;
    private RecordCallback callback;
    private int elapsed;

    public interface RecordCallback {
        void onStarted();

        void onStartFailed(String errMsg);

        void onVolume(int volume);

        void onTick(int timeLeft);

        void onRecordFinished(File file, int secs);

        void onCancel();
    }

    public VoiceRecorder(Activity activity) {
        this.activity = activity;
    }

    public void setMaxLength(int seconds) {
        this.maxLength = seconds;
    }

    /** Seconds before the end from which each tick is a warning; the ticks go to onTick. */
    public void setWarningTime(int seconds) {
        this.warningTime = seconds;
    }

    /** Starts recording into name + ext; channels and format are the recorder's (mono AAC). */
    public void start(String name, int channels, int format, String ext, RecordCallback callback) {
        this.callback = callback;
        file = new File(activity.getCacheDir(), name + ext);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(channels);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            callback.onStartFailed(String.valueOf(e.getMessage()));
            return;
        }
        elapsed = 0;
        callback.onStarted();
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            elapsed++;
            int left = maxLength - elapsed;
            if (left <= warningTime) {
                callback.onTick(left);
            }
            if (left <= 0) {
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Stops and hands the file with its length in seconds to onRecordFinished. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            callback.onCancel();
            return;
        } finally {
            recorder.release();
            recorder = null;
        }
        callback.onRecordFinished(file, elapsed);
    }
}
