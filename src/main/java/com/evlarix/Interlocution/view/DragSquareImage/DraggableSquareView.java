package com.evlarix.Interlocution.view.DragSquareImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The profile editor's grid of pictures (slot 0 the avatar, then the backgrounds): one row of
 * image slots that its DragSquareController fills.
 */
public class DraggableSquareView extends LinearLayout {
    public DraggableSquareView(Context context) {
        super(context);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
