package com.evlarix.Interlocution.utils.live;

import com.evlarix.Interlocution.entity.LiveMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages a call or live screen shows. While paused, a new message is held in
 * pendingMsg (the latest one wins) instead of being shown; the screen shows it when it resumes.
 */
public class LianMaiController {
    public boolean paused = false;
    public LiveMsgEntity pendingMsg = null;
    private final List<LiveMsgEntity> messages = new ArrayList<>();

    public void showMessage(LiveMsgEntity msg) {
        if (paused) {
            pendingMsg = msg;
            return;
        }
        messages.add(msg);
    }

    /** The messages shown so far, oldest first. */
    public List<LiveMsgEntity> getMessages() {
        return messages;
    }
}
