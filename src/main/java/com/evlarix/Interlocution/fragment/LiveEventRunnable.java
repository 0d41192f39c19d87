/*
 * Carries two ints and a target object, and when run either handles a client role change for a
 * LiveChannelFragment or updates a ScrollNumber. The kind passed last to the constructor selects
 * the branch and fixes the type of the target, so a kind that does not match the target fails with
 * a ClassCastException. In the role-change branch, the fragment's countdown, callStatus2 and
 * currentUser decide whether it requests a connection, broadcasts a type 6 channel message, or
 * reports a failed mic grab or connection.
 */
package com.evlarix.Interlocution.fragment;

import com.qiniu.android.utils.LogUtil;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.utils.PrefsManager;
import com.evlarix.Interlocution.utils.live.LiveChannelHelper;
import com.evlarix.Interlocution.view.scrollTextView.ScrollNumber;

// kind 0: 客户端角色切换回调；其它：ScrollNumber 更新
public final class LiveEventRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The arguments come in the order arg1, target, arg2, kind, and arg1 and arg2 are handed to
     * whichever branch runs.
     */
    public LiveEventRunnable(final int arg1, final Object objj, final int objj2, final int kind) {
        this.kind = kind;
        this.target = objj;
        this.arg1 = arg1;
        this.arg2 = objj2;
    }

    public final int arg1;
    public final int arg2;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveChannelFragment mLiveChannelFragment = (LiveChannelFragment)target;
                // The event is ignored while a countdown is running (countdown above 0) or when
                // callStatus2 is anything other than 2.
                if (mLiveChannelFragment.countdown <= 0) {
                    LogUtil.d(mLiveChannelFragment.logTag, "onClientRoleChanged");

                    if (mLiveChannelFragment.callStatus2 == 2) {
                        // Only the pair arg1 2 with arg2 1 takes the success path; any other pair
                        // reports failure by chat type, and nothing happens when currentUser is
                        // null.
                        if (this.arg1 == 2 && this.arg2 == 1) {
                            // Chat type 1 requests a connection, restarts the countdown at 0 and
                            // sets the mic state of the current uid to 1.
                            if (mLiveChannelFragment.currentUser != null && mLiveChannelFragment.currentUser.getChat_type() == 1) {
                                mLiveChannelFragment.requestConnect();
                                mLiveChannelFragment.startCountdown(0);
                                mLiveChannelFragment.updateMicState(mLiveChannelFragment.currentUid, 1);
                            } else {
                                // Other chat types build a type 6 message. Its uid, name and
                                // avatar come from currentUser, with 0 or an empty string when a
                                // value is missing, and lmId comes from the stored rtm uid. The
                                // message is sent to the channel when a helper exists and is
                                // handled locally in either case.
                                LiveMsgEntity msgEntity = new LiveMsgEntity();
                                msgEntity.setType(6);
                                msgEntity.setUid(mLiveChannelFragment.currentUser == null ? 0 : mLiveChannelFragment.currentUser.getRtmUid() == null ? 0 : mLiveChannelFragment.currentUser.getRtmUid());
                                msgEntity.setLmId(PrefsManager.getRtmUid());
                                msgEntity.setName(mLiveChannelFragment.currentUser == null ? "" : mLiveChannelFragment.currentUser.getNickname() == null ? "" : mLiveChannelFragment.currentUser.getNickname());
                                msgEntity.setLmChannel(mLiveChannelFragment.channelId2);
                                msgEntity.setLmAvatar(mLiveChannelFragment.currentUser == null ? "" : mLiveChannelFragment.currentUser.getAvatar() == null ? "" : mLiveChannelFragment.currentUser.getAvatar());
                                mLiveChannelFragment.attachUserInfo(msgEntity);
                                if (mLiveChannelFragment.channelHelper != null) {
                                    mLiveChannelFragment.channelHelper.sendChannelMsg(msgEntity);
                                }
                                mLiveChannelFragment.handleLiveMessage(msgEntity);

                            }
                        } else {
                            if (mLiveChannelFragment.currentUser != null) {
                                if (mLiveChannelFragment.currentUser.getChat_type()==0) {
                                    mLiveChannelFragment.onMicGrabFailed();
                                } else {
                                    mLiveChannelFragment.onConnectFailed();
                                }
                            }
                        }

                    }
                }
                break;
            default:
                // Hands both ints to the static updateScroll of the target ScrollNumber.
                ScrollNumber.updateScroll((ScrollNumber)target,this.arg1,this.arg2);
                break;
        }
    }
}
