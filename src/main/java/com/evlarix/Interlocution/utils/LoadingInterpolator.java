package com.evlarix.Interlocution.utils;

import android.view.animation.Interpolator;

/** The loading spinner's steady turn: the animation's progress times the given number of turns. */
public class LoadingInterpolator implements Interpolator {

    private final float turns;

    public LoadingInterpolator(float turns) {
        this.turns = turns;
    }

    @Override
    public float getInterpolation(float input) {
        return input * turns;
    }
}
