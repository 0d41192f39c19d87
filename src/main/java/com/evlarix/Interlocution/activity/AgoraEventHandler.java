/*
 * Receives the RTC engine's callbacks for one VoiceActivity and turns them into changes to that
 * activity. Callbacks that touch views, show toasts or end the call are moved to the UI thread
 * with runOnUiThread. Status callbacks write straight into the activity's localStatus or
 * remoteStatus beans and then post an int to the "agora_check_quality" bus key, with a different
 * int for each kind of update. Errors, failed local audio and dropped connections end the call
 * with hangUp while rlCalling is visible, and with notifyEnd otherwise.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.call.CallManager;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Objects;

class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Owning activity. The handler reads and writes its package-private fields directly:
     * localStatus, remoteStatus, rlCalling, rtcEngine, token, joinCount and hungUp.
     */
    final VoiceActivity activity;

    AgoraEventHandler(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        // Message sent with the end report, for example err 110 gives "yuyin_110".
        String s = "yuyin_" + err;
        activity.runOnUiThread(() -> handleError(err, s));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        // onUserJoined queues the same VoiceTimerTask mode 2, so the task runs once for the local
        // join and once for each remote join.
        activity.runOnUiThread(new VoiceTimerTask(activity, 2));
    }

    //        离开通道时调用
    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        if (stats != null) {
            String msg = "SDK返回通话时长：" + stats.totalDuration;
        }
    }

    @Override
    public void onRequestToken() {
        super.onRequestToken();
        // Renewal is delegated to VoiceActivityTask mode 5 on the UI thread.
        activity.runOnUiThread(new VoiceActivityTask(activity, 5));
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Finishes straight away without calling hangUp or notifyEnd. If nothing has been reported
        // yet, onDestroy sends the end report.
        activity.runOnUiThread(activity::finishCall);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        activity.runOnUiThread(new VoiceTimerTask(activity, 2));
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        activity.runOnUiThread(() -> handleUserOffline(uid, reason));
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // The handler takes reason first, so the two values are passed in swapped order to match
        // its parameters.
        activity.runOnUiThread(() -> handleConnectionState(reason, state));
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        // These status writes and the bus post happen before the UI-thread hop, so they run on the
        // callback's own thread.
        activity.localStatus.setLocalAudioState(state);
        activity.localStatus.setLocalAudioError(error);
        LiveEventBusHelper.postInt("agora_check_quality", 7);
        activity.runOnUiThread(() -> handleLocalAudioState(state, error));
    }

    @SuppressLint("NewApi")
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        // A uid that matches the logged-in account updates localStatus, and any other uid updates
        // remoteStatus. Both branches post 0.
        if (Objects.equals(uid, MyApplication.getInstance().getAccountInfo().getUid())) {
            activity.localStatus.setMuted(muted);
        } else {
            activity.remoteStatus.setMuted(muted);
        }
        LiveEventBusHelper.postInt("agora_check_quality", 0);
    }

    //        语音输出设备改变
    @Override
    public void onAudioRouteChanged(int routing) {
        activity.localStatus.setRouting(routing);
        LiveEventBusHelper.postInt("agora_check_quality", 6);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        // Stats whose uid is the account's own go to localStatus and post 4. Any other uid goes to
        // remoteStatus and posts 1.
        if (Objects.equals(stats.uid, MyApplication.getInstance().getAccountInfo().getUid())) {
            activity.localStatus.setRemoteAudioStatus(stats);
            LiveEventBusHelper.postInt("agora_check_quality", 4);
        } else {
            activity.remoteStatus.setRemoteAudioStatus(stats);
            LiveEventBusHelper.postInt("agora_check_quality", 1);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // uid 0 is the local user in this callback. Only local quality can raise the bad-network
        // toast, and it posts 5; remote quality posts 2.
        if (uid == 0) {
            activity.runOnUiThread(() -> handleNetworkQualityToast(txQuality, rxQuality));
            activity.localStatus.setTxQuality(txQuality);
            activity.localStatus.setRxQuality(rxQuality);
            LiveEventBusHelper.postInt("agora_check_quality", 5);
        } else {
            activity.remoteStatus.setTxQuality(txQuality);
            activity.remoteStatus.setRxQuality(rxQuality);
            LiveEventBusHelper.postInt("agora_check_quality", 2);
        }
    }

    private void handleLocalAudioState(int state, int error) {
        // state 3: local audio failed
        if (state == 3) {
            switch (error) {
                case 2:
                    activity.showToast("请开启语音权限");
                    break;
                case 3:
                case 8:
                    activity.showToast("请检查麦克风是否被其他应用占用");
                    break;
                case 1:
                case 4:
                case 5:
                    activity.showToast("本地音频出错");
                    break;
                default:
                    break;
            }
            // Any nonzero error ends the call, even a code with no toast. For example, state 3
            // with error 6 shows nothing but still ends it. A null or hidden rlCalling takes the
            // notifyEnd(9) path.
            if (error != 0) {
                if (activity.rlCalling != null && activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUp(5, "onLocalAudioStateChanged_" + error);
                } else {
                    activity.notifyEnd(9, "onLocalAudioStateChanged_" + error);
                }
            }
        }
    }

    private void handleNetworkQualityToast(int txQuality, int rxQuality) {
        // Quality values 4, 5 and 6 count as poor. tx and rx are tested separately, so when both
        // are poor the same long toast is shown twice.
        if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
            Toast.makeText(activity,
                    "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
        }
        if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
            Toast.makeText(activity,
                    "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses one of five outcomes by code: ignore it; leave and notifyEnd(1); toast and finish;
     * leave, stop the ring and end; or, for any code not listed, end with hangUp(5) or
     * notifyEnd(9).
     */
    private void handleError(int err, String s) {
        String msg = "错误码：" + err;
        switch (err) {
            case 0:
            case 9:
                break;
            case 101:
            case 102:
            case 110:
                // The channel is left before end code 1 is reported with the "yuyin_" message.
                CallManager.getInstance().leaveChannel(activity.rtcEngine, AgoraHandlerTask.INSTANCE, AgoraIntegerConsumer.INSTANCE);
                activity.notifyEnd(1, s);
                break;
            case 3:
                activity.showToast("网络不好，连麦失败，请重试");
                activity.finishCall();
                break;
            //加入频道失败
            case 123:
                // Besides leaving, this case stops the ringtone before ending, because it can
                // arrive while still dialling.
                CallManager.getInstance().leaveChannel(activity.rtcEngine, AgoraHandlerAction.INSTANCE, AgoraIntegerCallback.INSTANCE);
                activity.stopRingtone();
                // A connected call ends with hangUp code 8, otherwise with notifyEnd 9.
                if (activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUp(8, s);
                } else {
                    activity.notifyEnd(9, s);
                }
                break;

            // codes that are ignored
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 1005:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1015:
            case 1017:
            case 1018:
            case 1027:
                break;
            default:
                // Reached by any code not matched above. For example, err 7 ends a connected call
                // with hangUp(5, "yuyin_7").
                if (activity.rlCalling.getVisibility() == View.VISIBLE) {
                    activity.hangUp(5, s);
                } else {
                    activity.notifyEnd(9, s);
                }
                break;

        }
    }

    private void handleUserOffline(int uid, int reason) {
        String msg = "onUserOffline uid: " + uid + " reason:" + reason;
        activity.onUserOffline(uid, reason);
    }

    private void handleConnectionState(int reason, int state) {
        // Vibrates and toasts the lost-network notice only for reason 5, only while the activity
        // is running, and only if the user has not already hung up. The state and reason are
        // stored and posted as 8 in every case.
        if (reason == 5 && !activity.isFinishing() && !activity.hungUp) {
            activity.vibratePhone();
            activity.showToast("失去网络连接");
        }
        activity.localStatus.setNetState(state);
        activity.localStatus.setNetReason(reason);
        LiveEventBusHelper.postInt("agora_check_quality", 8);
    }

    private void renewToken() {
        // Sends the activity's current token field to the engine; no new token is fetched here.
        activity.rtcEngine.renewToken(activity.token);
    }

    private void onRemoteUserJoined() {
        // joinCount is shared with the activity. At the second join event the server connected
        // check runs and the in-call layout is shown.
        activity.joinCount++;
        if (activity.joinCount >= 2) {
            activity.checkConnected();
            activity.onCallConnected();
        }
    }

    private void handleJoinSuccess() {
        // Same counting as onRemoteUserJoined, so the local join and the remote join together
        // reach the threshold of 2.
        activity.joinCount++;
        if (activity.joinCount >= 2) {
            activity.checkConnected();
            activity.onCallConnected();
        }
    }
}
