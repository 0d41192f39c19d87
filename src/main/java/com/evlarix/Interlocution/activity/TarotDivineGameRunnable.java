package com.evlarix.Interlocution.activity;

/**
 * A delayed step of the newer spread game (activity.TarotDivineGameActivity), by kind.
 * Kind 5: the cut has played, the fan and the deck come.
 */
public final class TarotDivineGameRunnable implements Runnable {
    private final TarotDivineGameActivity activity;
    private final int kind;

    public TarotDivineGameRunnable(TarotDivineGameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5 && !activity.isFinishing()) {
            activity.showCardSpread();
        }
    }
}
