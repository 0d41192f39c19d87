/*
 * Runs one of several timed actions on LiveChannelFragment, chosen by type. Type 0 plays the
 * call-status sound. Type 1 may show a LiveInviteDialog, limited by a stored day stamp and a
 * counter. Types 2 and 3 show a tip through channelHelper, and type 2 also ends the call and stops
 * pollTimer. Every other type is a per-second tick that advances countdown, updates the tip and
 * the timer text, and ends the call at (errorCount+1)*60. The fragment's countdown is also
 * advanced by LiveChannelTickTask.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.dialog.LiveInviteDialog

class LiveChannelLinkMicTask(val fragment: LiveChannelFragment, val type: Int) : Runnable{

    override fun run() {
        val b = this.fragment
        when (this.type) {
            0 -> {
                // Plays the callStatus sound once: priority 0, loop 0 for no repeat, and rate 1
                // for normal speed.
                b.soundPool!!.play(b.callStatus, 15f, 15f, 0, 0, 1f)
                return
            }
            1 -> {
                // The invite is considered only while countdown is still 0 and fewer than three
                // entries are queued.
                if (b.countdown == 0&&b.queueList.size<3){
                    if (checkNotNull(b.binding).layoutLinkMic.layoutMicUser.getVisibility() == View.GONE && b.isActivityAlive() == true && b.finishUser!=null) {
                        var isSameDay =
                            UserPrefs.getSharedPrefs("isShowLiveInvite").getLong("isShowLiveInvite", 0)
                        // The invite shows when the last one was not today or the counter is at
                        // most 3; the counter defaults to 1. For example, a counter of 4 already
                        // shown today is skipped, but the next day it shows and becomes 5.
                        if (!AppUtils.isSameDay(isSameDay,System.currentTimeMillis()) ||UserPrefs.getSharedPrefs("showInviteDialogNum").getInt("showInviteDialogNum",1) <=3){
                            UserPrefs.getSharedPrefs("isShowLiveInvite").edit().putLong("isShowLiveInvite", System.currentTimeMillis()).apply()
                            var showNum = UserPrefs.getSharedPrefs("showInviteDialogNum").getInt("showInviteDialogNum",1)
                            showNum++
                            UserPrefs.getSharedPrefs("showInviteDialogNum").edit().putInt("showInviteDialogNum", showNum).apply()
                            LiveInviteDialog().apply {
                                arguments = Bundle().apply {
                                    putSerializable("liveUserResp", b.finishUser!!)
                                    putSerializable("liveEntity", b.preEntity!!)
                                }
                                // Confirming asks for the mic like the lianmai dialog's button, then connects.
                                callback = { b.requestAudioPermission() }
                            }.showDialog(b.childFragmentManager)
                        }
                    }
                }
                return
            }
            2 -> {
                if (b.channelHelper!=null){
                    checkNotNull(b.channelHelper).Tips("余额不足了～")
                }
                // This branch has no return of its own and leaves the when to the final return.
                // The end message and the timer cancel run even when channelHelper is null.
                b.sendCallEndMsg();
                b.pollTimer!!.cancel()
            }
            3 -> {
                if (b.channelHelper!=null){
                    checkNotNull(b.channelHelper).Tips("网络连接失败，请检查网络设置")
                }
                return
            }
            else -> {
                // Ticks 1 to 29 show the free trial tip with 30.
                ++b.countdown
                if (b.countdown.compareTo(30) < 0) {
                    checkNotNull(b.binding).freeTimeTip.setVisibility(View.VISIBLE)
                    checkNotNull(b.binding).freeTimeTip.setText(String.format(b.getString(R.string.free_trial_wheat), 30))
                    checkNotNull(b.binding).timeText.setText(AppUtils.formatDuration(b.countdown))
                } else if (b.countdown.compareTo(b.errorCount * 60) > 0) {
                    checkNotNull(b.binding).timeText.setText(AppUtils.formatDuration(b.errorCount * 60))
                    checkNotNull(b.binding).freeTimeTip.setVisibility(View.VISIBLE)
                    checkNotNull(b.binding).freeTimeTip.setText(String.format(b.getString(R.string.lianmai_end_reminder), (b.errorCount +1)* 60 - b.countdown))
                } else {
                    checkNotNull(b.binding).freeTimeTip.setVisibility(View.INVISIBLE)
                    checkNotNull(b.binding).timeText.setText(AppUtils.formatDuration(b.countdown))
                }
                // With errorCount 2, the call ends at countdown 180. The timer is cancelled and
                // defaultVoiceTime is set to 3 before the end message is sent.
                if (b.countdown == (b.errorCount +1)* 60) {
                    b.countdownTimer!!.cancel()
                    checkNotNull(b.binding).freeTimeTip.setVisibility(View.INVISIBLE);
                    b.defaultVoiceTime = 3
                    b.sendCallEndMsg()
                    return
                }

                return
            }

        }




        return
    }
}
