/*
 * Eases input from 0 to 1 along a half cosine, equal to 0.5 minus cos(πx)/2: 0 maps to 0, 0.5 to
 * 0.5 and 1 to 1, slow at both ends.
 */
package com.evlarix.Interlocution.utils;

import android.view.animation.Interpolator;

public final class CosineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
