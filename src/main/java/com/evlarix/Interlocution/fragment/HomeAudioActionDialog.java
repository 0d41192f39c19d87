/*
 * A bottom dialog offering four audio actions: play or pause, set the voice introduction, set the
 * background, and close. newInstance stores the playing state and a callback in static fields, and
 * initView reads them to label the play button. Each action dismisses the dialog. Play first calls
 * the callback, while the two setting actions first open another screen.
 */
package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.ForumEditorActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.VoiceIntroductionActivity;

public class HomeAudioActionDialog extends BottomDialog implements View.OnClickListener {

    /**
     * View references are assigned in initView and used only after it has run.
     */
    private RelativeLayout titleLayout;
    private View bottomView;
    private ImageView closeIcon;
    /**
     * This field and listener are static, so newInstance sets them for every instance. A recreated
     * dialog keeps the last values; the listener is cleared once the dialog is destroyed for good.
     */
    private static boolean isPlaying;
    private TextView playAudioTv;
    private TextView setAudioTv;
    private TextView setBackgroundTv;
    private static OnPlayAudioListener listener;


    /**
     * The returned dialog carries no arguments; all its state lives in the static fields set here.
     */
    public static HomeAudioActionDialog newInstance(boolean isPlay, OnPlayAudioListener playAudioListener) {
        HomeAudioActionDialog dialog = new HomeAudioActionDialog();
        isPlaying = isPlay;
        listener = playAudioListener;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_audio_action;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null activity counts as final destruction, so the callback is dropped.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            listener = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View view) {

        titleLayout = view.findViewById(R.id.ll_forum_dialog_permis_title);
        bottomView = view.findViewById(R.id.bottomview);
        closeIcon = view.findViewById(R.id.iv_close);
        playAudioTv = view.findViewById(R.id.tv_playaudio);
        setAudioTv = view.findViewById(R.id.tv_setaudio);
        setBackgroundTv = view.findViewById(R.id.tv_setbackground);

        bottomView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        playAudioTv.setOnClickListener(this);
        setAudioTv.setOnClickListener(this);
        setBackgroundTv.setOnClickListener(this);

        updatePlayText();
    }

    private void updatePlayText() {

        // While audio plays the button offers pause, otherwise play. The label is set once, since
        // tapping it closes the dialog.
        if (isPlaying) {
            playAudioTv.setText("语音暂停");
        } else {
            playAudioTv.setText("语音播放");
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Tapping the backdrop or the close icon only dismisses.
            case R.id.bottomview:
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_playaudio:

                // The callback may already be null once the dialog is gone, and the dialog still
                // dismisses.
                if (listener != null) {
                    listener.onPlayAudio();
                }
                dismiss();
                break;
            case R.id.tv_setaudio:
                Intent intent = new Intent();
                intent.setClass(getContext(), VoiceIntroductionActivity.class);
                // The intro screen is opened with isOnlyModify set to true.
                intent.putExtra("isOnlyModify", true);
                startActivity(intent);
                dismiss();
                break;
            case R.id.tv_setbackground:
                Intent intentbg = new Intent();
                intentbg.setClass(getContext(), ForumEditorActivity.class);
                startActivity(intentbg);
                dismiss();
                break;
        }


    }


    /**
     * Called when the play/pause action is tapped. The dialog itself does not change the playing
     * state.
     */
    public interface OnPlayAudioListener {
        public void onPlayAudio();
    }


}
