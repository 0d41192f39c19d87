/*
 * Plays one looping video full-screen, with the path taken from a "videoPath" extra or from a deep
 * link's URL-encoded JSON "intent" parameter. The player is created only once the SurfaceView's
 * surface exists. It is paused and resumed with the activity lifecycle, loses its display when the
 * surface is destroyed, and is released in onDestroy. Each video-size change rescales the surface
 * to fit the screen. A back press, or a surface tap in type 2, builds a single play event that
 * records how far playback got.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.AppConfig;
import com.evlarix.Interlocution.utils.TimeFormatUtils;

import com.evlarix.Interlocution.utils.PrefsManager;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLMediaPlayerActivity extends VideoPlayerBaseActivity  {
    private static final String TAG = PLMediaPlayerActivity.class.getSimpleName();

    /**
     * Filled in onCreate and used as the bounds when the video-size listener scales the surface.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private SurfaceView surfaceView;
    private PLMediaPlayer player;
    private AVOptions options;

    private TextView closeView;
    private TextView actionView;

    /**
     * 1 shows the close and action buttons; 2, the default, hides them and makes a surface tap
     * report playback. Any other value does neither.
     */
    private int type;
    private String path;
    private String postId;
    /**
     * Once-only guard, so reportPlayEvent builds its event at most once per activity.
     */
    private boolean reported;
    private boolean completed;
    /**
     * Starts from the extra and is overwritten when a deep-link URI is present.
     */
    private String videoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        type = getIntent().getIntExtra("type", 2);
        path = getIntent().getStringExtra("path");
        postId = getIntent().getStringExtra("postId");
        videoPath = getIntent().getStringExtra("videoPath");
        Uri uri = getIntent().getData();
        String intent = null;
        if (uri != null) {
            // A missing parameter or bad JSON throws inside the try and is only printed, leaving
            // the extra's path in place. Valid JSON without "videoPath" replaces the path with an
            // empty string.
            intent = uri.getQueryParameter("intent");
            try {
                String result = URLDecoder.decode(intent, "utf-8");
                JSONObject jsonObject = new JSONObject(result);
                videoPath = jsonObject.optString("videoPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Player creation waits for surfaceCreated, because setDisplay needs a live surface
        // holder.
        surfaceView.getHolder().addCallback(surfaceCallback);
        closeView = (TextView) findViewById(R.id.tvClose);
        actionView = (TextView) findViewById(R.id.tvAction);
        if (type == 1) {
            closeView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick();
                }
            });
        } else if (type == 2){
            closeView.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoClick();
                }
            });
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        options = new AVOptions();
        // Sets the "timeout" option to 10 * 1000 = 10000.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", 2);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so audio focus changes are not handled; onDestroy
        // abandons it.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it reports the play event and then closes the page itself instead of
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is reported before the page closes, and returning true keeps super from
            // also handling back.
            onVideoClick();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is null until the surface first exists, so early lifecycle calls are skipped.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
        }
    }

    private void onActionClick() {

    }

    private void onVideoClick() {
        reportPlayEvent();
    }

    /**
     * A destroyed surface only detaches the display, so the player and its position survive. The
     * next surfaceCreated reaches the reuse branch of startPlayer and reattaches the new holder.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            detachDisplay();
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            completed = true;
        }
    };

    /**
     * Scales by the larger video-to-screen ratio so the video fits inside the screen. For a
     * 1920x1080 video on a 1080x2340 screen, the ratios are 1.778 and 0.462, which gives 1080 by
     * ceil(607.5) = 608, centered. A zero dimension returns early, which avoids dividing by zero.
     */
    private PLOnVideoSizeChangedListener videoSizeListener =  new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            String msg = "onVideoSizeChanged: width = " + width + ", height = " + height;
            if (width == 0 || height == 0) {
                return;
            }
            float widthRadio = (float) width / (float) screenWidth;
            float heightRadio = (float) height / (float) screenHeight;
            float maxRadio = Math.max(widthRadio, heightRadio);
            int newWidth = (int) Math.ceil(width / maxRadio);
            int newHeight = (int) Math.ceil(height / maxRadio);
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(newWidth, newHeight);
            pl.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(pl);
        }
    };

    /**
     * prepareAsync ends here, and playback starts automatically once preparation is done.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            String msg = "On Prepared ! prepared time = " + preparedTime + " ms";
            if (player != null) {
                player.start();
            }
        }
    };

    /**
     * When a player already exists, only the new surface is attached. A new player loops, keeps a
     * partial wake lock while playing and prepares asynchronously. An IOException releases it,
     * sets the field back to null and shows a toast, so the next surfaceCreated will try again.
     */
    private void startPlayer() {
        if (player != null) {
            player.setDisplay(surfaceView.getHolder());
            return;
        }

        try {
            player = new PLMediaPlayer(this, options);
            player.setLooping(true);
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setDataSource(videoPath);
            player.setDisplay(surfaceView.getHolder());
            player.prepareAsync();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reported flag is set before anything is built, so a call with no logged-in user still
     * uses up the single report. video_time uses the full duration once the completion listener
     * has fired, and the current position otherwise. For example, 95000 ms becomes 95 seconds and
     * is formatted as "01:35".
     */
    private void reportPlayEvent() {
        if (reported) {
            return;
        }
        reported = true;
        Person user = MyApplication.getInstance().getPerson();
        JSONArray array = new JSONArray();
        if (user != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", 3);
                JSONObject data = new JSONObject();
                android.util.Log.d(TAG, data.toString());
                data.put("uid", MyApplication.getInstance().getAccountInfo().getUid());
                // The current time is passed in seconds, matching the seconds value the formatter
                // receives.
                data.put("time", TimeFormatUtils.formatDateTime(System.currentTimeMillis() / 1000L));
                data.put("category", "community_event");
                data.put("name", "playVideo");
                JSONObject params = new JSONObject();
                params.put("p", AppConfig.appId);
                params.put("post_id", postId);
                params.put("path", path);
                if (player != null) {
                    String duration;
                    if (completed) {
                        // 播放完成
                        duration = DateUtils.formatElapsedTime(player.getDuration() / 1000);
                    } else {
                        duration = DateUtils.formatElapsedTime(player.getCurrentPosition() / 1000);
                    }
                    params.put("video_time", duration);
                }
                params.put("cityId", PrefsManager.getCityEntity().getCode());
                data.put("params", params);
                obj.put("data", data);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field after release means a later startPlayer builds a fresh player instead of
     * reusing a released one.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void detachDisplay() {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
