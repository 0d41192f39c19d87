package com.evlarix.Interlocution.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Geometry helpers of the 3D wheel.
 */
final class WheelUtils {
    private WheelUtils() {
    }

    /**
     * Radius of the cylinder on which each item of {@code itemSize} px is a chord spanning
     * {@code anglePerItem} degrees: itemSize / (2 sin(angle / 2)).
     */
    static double computeRadius(int itemSize, float anglePerItem) {
        return itemSize / (2 * Math.sin(Math.toRadians(anglePerItem / 2)));
    }

    static RecyclerView.LayoutParams createLayoutParams(int width, int height) {
        return new RecyclerView.LayoutParams(width, height);
    }
}
