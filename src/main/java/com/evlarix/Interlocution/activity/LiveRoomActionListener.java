/*
 * Receives live-room events through LiveActionInterface and applies them to a LiveRoomActivity. It
 * mounts the video SurfaceView, sets the background from a source tag, forwards barrage messages
 * to the barrage fragment's handler, and hides the footer after a channel join succeeds or fails.
 * A successful join also sets MyApplication.isInitialized, which ActivityLifecycleTracker reads to
 * reopen the live room on return to the foreground. It also logs an AppsFlyer af_content_view
 * event.
 */
package com.evlarix.Interlocution.activity;

import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.evlarix.Interlocution.api.LiveActionInterface;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.fragment.LiveBarrageFragment;

public final class LiveRoomActionListener implements LiveActionInterface {
    public final LiveRoomActivity activity;

    public LiveRoomActionListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void setSurfaceView(SurfaceView surfaceView) {
        LiveRoomActivity liveRoom = this.activity;
        liveRoom.binding.firstIcon.setVisibility(View.GONE);
        liveRoom.binding.contentFrame.setVisibility(View.VISIBLE);
        liveRoom.binding.contentFrame.removeAllViews();
        ViewParent parent = surfaceView.getParent();
        // A view can have only one parent, so the SurfaceView is detached from any previous
        // container before being added. The cast assumes that container is a FrameLayout.
        if (parent != null) {
            ((FrameLayout)parent).removeView(surfaceView);
        }
        liveRoom.binding.contentFrame.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void setLiveBG(String source) {
        LiveRoomActivity liveRoom = this.activity;
        liveRoom.sourceTag = source;
        // A null source is stored as an empty string, so loadBgWithGlide here always receives a
        // non-null tag.
        if (source == null) {
            liveRoom.sourceTag = "";
        }

        liveRoom.loadBgWithGlide(liveRoom.sourceTag);
    }

    @Override
    public final void setLiveBarrage(LiveMsgEntity msg) {
        LiveBarrageFragment fragment = this.activity.barrageFragment;
        if (fragment != null) {
            // The message carries what 1, arg1 1 and the LiveMsgEntity as obj. If the barrage
            // fragment is not set yet, the message is dropped.
            Message msgObj = new Message();
            msgObj.what = 1;
            msgObj.obj = msg;
            msgObj.arg1 = 1;
            fragment.handler.sendMessage(msgObj);
        }

    }

    @Override
    public final void onJoinChannelFail(String channelName) {
        this.activity.binding.footerContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onJoinChannelSuccess(String channelName, int uid) {
        LiveRoomActivity liveRoom = this.activity;
        liveRoom.binding.footerContainer.setVisibility(View.GONE);
        MyApplication.isInitialized = true;
        AppsFlyerLib.getInstance().logEvent(liveRoom, "af_content_view", null);
    }



}
