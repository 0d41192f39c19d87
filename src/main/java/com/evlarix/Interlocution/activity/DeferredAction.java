package com.evlarix.Interlocution.activity;

/**
 * A step run some time after an animation, by kind.
 * Kind 8 (target TarotAnimEndDelayListener): the deck has landed in the newer spread game,
 * whose fan and places now show.
 */
public final class DeferredAction implements Runnable {
    private final Object target;
    private final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            TarotDivineGameActivity activity = ((TarotAnimEndDelayListener) target).activity;
            if (!activity.isFinishing()) {
                activity.revealSlots();
            }
        }
    }
}
