package com.evlarix.Interlocution.view;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * Converts between a fling velocity and the distance it travels, with the spline deceleration
 * of the framework's OverScroller, so a fling left over can be handed to another scrolling view.
 */
public class FlingHelper {
    private static final float INFLEXION = 0.35f;
    private static final double DECELERATION_RATE = Math.log(0.78) / Math.log(0.9);
    private final float flingFriction = ViewConfiguration.getScrollFriction();
    private final double physicalCoeff;

    public FlingHelper(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = SensorManager.GRAVITY_EARTH * 39.37f * ppi * 0.84f;
    }

    private double getSplineDeceleration(int velocity) {
        return Math.log(INFLEXION * Math.abs(velocity) / (flingFriction * physicalCoeff));
    }

    /** Distance in pixels that a fling at this velocity (px/s) travels. */
    public double getSplineFlingDistance(int velocity) {
        double l = getSplineDeceleration(velocity);
        return flingFriction * physicalCoeff * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l);
    }

    /** Velocity (px/s) of a fling that travels this distance. */
    public int getVelocityByDistance(double distance) {
        double l = (DECELERATION_RATE - 1.0) * Math.log(distance / (flingFriction * physicalCoeff)) / DECELERATION_RATE;
        return Math.abs((int) (Math.exp(l) * flingFriction * physicalCoeff / INFLEXION));
    }
}
