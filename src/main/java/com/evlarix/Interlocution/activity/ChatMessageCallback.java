/*
 * Kotlin Function0 callback whose invoke picks an action by mode and casts primary and secondary
 * to the types that action needs. Modes 0 and 1 both append an IMMessage to a NewImChatActivity's
 * pending list, flush it and scroll to the bottom. Any other mode reports a successful
 * live-channel send to LiveChannelHelper.
 */
package com.evlarix.Interlocution.activity;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.utils.live.LiveChannelHelper;

import java.io.Serializable;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatMessageCallback implements Function0 {
    public final int mode;

    public final Object primary;

    public final Serializable secondary;

    /**
     * The constructor takes secondary before primary. The casts in invoke throw ClassCastException
     * if the pair does not match the mode.
     */
    public ChatMessageCallback(int mode, Serializable secondary, Object primary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                NewImChatActivity chatActivity = (NewImChatActivity)this.primary;
                IMMessage replyMsg = (IMMessage)this.secondary;
                LinkedList<IMMessage> pendingMessages = chatActivity.getPendingMessages();
                // A null pending list is skipped, but the flush and scroll still run.
                if (pendingMessages != null) {
                    pendingMessages.add(replyMsg);
                }

                chatActivity.flushPendingMessages();
                chatActivity.scrollToBottom();
                // Unit.INSTANCE is the Kotlin empty result that Function0 callers receive.
                return Unit.INSTANCE;
            }
            case 1: {
                NewImChatActivity chatActivity = (NewImChatActivity)this.primary;
                IMMessage msg = (IMMessage)this.secondary;
                LinkedList<IMMessage> pendingMessages = chatActivity.getPendingMessages();
                if (pendingMessages != null) {
                    pendingMessages.add(msg);
                }

                chatActivity.flushPendingMessages();
                chatActivity.scrollToBottom();
                return Unit.INSTANCE;
            }
            default:
                // Other modes expect a LiveChannelHelper and a LiveMsgEntity.
                LiveChannelHelper.Companion.sendSucceedCallback((LiveChannelHelper)this.primary, (LiveMsgEntity)this.secondary);
                return Unit.INSTANCE;
        }
    }
}
