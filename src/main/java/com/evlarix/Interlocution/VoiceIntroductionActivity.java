package com.evlarix.Interlocution;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evlarix.Interlocution.activity.BaseActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.QiniuUploader;

import java.io.File;

/**
 * The voice introduction: record (tap to start, tap to stop), then save uploads the recording.
 * Opened for a result (the profile editor) it hands the uploaded URL back as "audioUrl"; opened
 * with "isOnlyModify" (the home audio dialog) it stores the URL in the profile itself.
 */
public class VoiceIntroductionActivity extends BaseActivity {
    TextView tvState;
    Button btnRecord;
    Button btnSave;
    private MediaRecorder recorder;
    private File recording;
    private boolean onlyModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_introduction);
        tvState = findViewById(R.id.tv_state);
        btnRecord = findViewById(R.id.btn_record);
        btnSave = findViewById(R.id.btn_save);
        onlyModify = getIntent().getBooleanExtra("isOnlyModify", false);
        btnRecord.setOnClickListener(v -> toggleRecording());
        btnSave.setOnClickListener(v -> save());
    }

    private void toggleRecording() {
        if (recorder == null) {
            recording = new File(getCacheDir(), "voice_intro_" + System.currentTimeMillis() + ".mp3");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(recording.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                tvState.setText(R.string.pay_voice_recording);
            } catch (Exception e) {
                recorder.release();
                recorder = null;
                showToast(getString(R.string.pay_voice_failed));
            }
        } else {
            boolean stopped = true;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                stopped = false;
            }
            recorder.release();
            recorder = null;
            if (stopped) {
                tvState.setText(R.string.pay_voice_recorded);
            } else {
                recording.delete();
                recording = null;
                tvState.setText(R.string.pay_voice_failed);
                showToast(getString(R.string.pay_voice_failed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    private void save() {
        if (recorder != null) toggleRecording();
        if (recording == null || !recording.exists()) {
            showToast(getString(R.string.pay_voice_none));
            return;
        }
        showProgress();
        QiniuUploader.uploadFile(MyApplication.getInstance().getApplicationContext(), recording.getAbsolutePath(), "", new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int id, QiniuUploadResp resp) {
                hideProgress();
                if (onlyModify) saveToProfile(resp.getUrl());
                else {
                    setResult(RESULT_OK, new Intent().putExtra("audioUrl", resp.getUrl()));
                    finish();
                }
            }

            @Override
            public void onException(ApiException e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });
    }

    private void saveToProfile(final String audioUrl) {
        ApiClient.getProfile(new ApiCallback<Person>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int id, Person person) {
                if (person == null) return;
                person.setAudioUrl(audioUrl);
                ApiClient.updateProfile(VoiceIntroductionActivity.this, person, new ApiCallback<Object>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onComplete(int id, Object o) {
                        finish();
                    }

                    @Override
                    public void onException(ApiException e) {
                        showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onException(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }
}
