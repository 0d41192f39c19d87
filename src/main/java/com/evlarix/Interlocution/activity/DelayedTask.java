/*
 * Timer task whose action number picks its work: 0 marks a tarot spread game's card reveal as
 * timed out, and any other value has a live channel fragment post link-mic task 2 to its UI
 * thread.
 */
package com.evlarix.Interlocution.activity;

import com.evlarix.Interlocution.TarotDivineGameActivity;
import com.evlarix.Interlocution.fragment.LiveChannelFragment;
import com.evlarix.Interlocution.fragment.LiveChannelLinkMicTask;

import java.util.TimerTask;

public final class DelayedTask extends TimerTask {
    public final int action;
    /**
     * A TarotDivineGameActivity from either package for action 0, or a LiveChannelFragment for any
     * other action; any other type makes the cast throw.
     */
    public final Object target;

    public DelayedTask(Object target, int action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // both spread games (the top-level one and activity.TarotDivineGameActivity) time a card's flip
                if (this.target instanceof com.evlarix.Interlocution.activity.TarotDivineGameActivity) {
                    ((com.evlarix.Interlocution.activity.TarotDivineGameActivity) this.target).revealTimedOut = true;
                    return;
                }
                ((TarotDivineGameActivity) this.target).revealTimedOut = true;
                return;
            default:
                // run executes on the Timer's own thread, so the fragment work is handed to
                // postToUi instead of being done here.
                LiveChannelFragment liveChannelFragment = (LiveChannelFragment) this.target;
                liveChannelFragment.postToUi(new LiveChannelLinkMicTask(liveChannelFragment, 2));
                return;
        }
    }
}
