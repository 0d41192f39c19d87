/*
 * Callbacks for a live view: channel join success or failure, the video surface, barrage messages
 * and a background URL.
 */
package com.evlarix.Interlocution.api;

import android.view.SurfaceView;

import com.evlarix.Interlocution.entity.LiveMsgEntity;

 public interface LiveActionInterface {
    void onJoinChannelSuccess(String id,int type);

    void onJoinChannelFail(String error);
    /**
     * 设置视频视图区域
     */
    void setSurfaceView(SurfaceView surface);

    /**
     * 设置弹幕
     */
    void setLiveBarrage(LiveMsgEntity msg);


    void setLiveBG(String url);
}
