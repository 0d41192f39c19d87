/*
 * Reacts to a live channel callback for a LiveChannelFragment, carrying one int code. The
 * two-argument constructor selects error-code handling, which may end the session through
 * showFinishDialog or closeLive. The three-argument constructor selects user-offline handling,
 * which either shows the finish dialog for the finishUser or posts a LiveRenderTask to the UI
 * thread.
 */
package com.evlarix.Interlocution.fragment;

import com.qiniu.android.utils.LogUtil;
import com.evlarix.Interlocution.api.LiveUserResp;

// kind 0: 错误码处理；kind 1: 用户离线处理
public final class LiveErrorRunnable implements Runnable {
    public final LiveChannelFragment fragment;
    public final int code;
    public final int kind;


    /**
     * Builds a user-offline runnable, in which code is the uid that is compared with the
     * finishUser's rtm uid.
     */
    public LiveErrorRunnable(final LiveChannelFragment fragment2, final int code, int kind) {
        this.kind = 1;
        this.fragment = fragment2;
        this.code = code;
    }




    public LiveErrorRunnable(final LiveChannelFragment fragment2, final int code) {
        this.kind = 0;
        this.fragment = fragment2;
        this.code = code;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveChannelFragment mLiveChannelFragment = fragment;
                int fragment3 = this.code;
                LogUtil.e(mLiveChannelFragment.logTag, "err:" + fragment3);
                String eventName = "yuyin_" + fragment3;
                // Codes 0 and 5 are only logged, and so is every code once the activity is gone.
                // Code 123 shows the finish dialog, and any code outside the listed set closes the
                // room: for example, 3 calls closeLive with yuyin_3, while 1010, which is inside
                // 1008 to 1013, is only logged.
                if (mLiveChannelFragment.isActivityAlive() && fragment3 != 0 && fragment3 != 5) {
                    if (fragment3 == 123) {
                        mLiveChannelFragment.showFinishDialog(eventName);
                    } else if (fragment3 != 1005 && fragment3 != 1015 && fragment3 != 1027 && fragment3 != 17
                            && fragment3 != 18 && fragment3 != 1017 && fragment3 != 1018
                            && !(fragment3 >= 9 && fragment3 <= 15)
                            && !(fragment3 >= 1008 && fragment3 <= 1013)) {
                        // 以上错误码不退出直播间
                        mLiveChannelFragment.closeLive(eventName);
                    }
                }
                break;
            default:
                LiveChannelFragment mLiveChannelFragment2 = this.fragment;
                LiveUserResp liveUserResp = mLiveChannelFragment2.finishUser;
                int fragment4 = this.code;
                // When the offline uid is the finishUser's, the finish dialog is shown and the
                // render task is skipped; a null finishUser or a null rtm uid falls through to the
                // render task.
                if (liveUserResp != null) {
                    Integer rtmUid = liveUserResp.getRtmUid();
                    if (rtmUid != null && fragment4 == rtmUid) {
                        mLiveChannelFragment2.showFinishDialog("onUserOffline");
                        break;
                    }
                }
                LogUtil.e(mLiveChannelFragment2.logTag, "onUserOffline:" + fragment4);
                // Posts the render update to the UI thread with the offline uid and 0.
                mLiveChannelFragment2.postToUi(new LiveRenderTask(mLiveChannelFragment2,fragment4,0));
                break;
        }
    }
}
