package com.evlarix.Interlocution.astro.view;

/** The centre of the chart in view pixels. */
class CenterPoint {
    float centerX;
    float centerY;
}
