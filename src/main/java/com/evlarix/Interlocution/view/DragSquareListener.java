package com.evlarix.Interlocution.view;

import android.app.Activity;

/** The older profile editor's name for the grid's slot listener (see DragImageListener). */
public class DragSquareListener extends DragImageListener {
    public DragSquareListener(Activity activity) {
        super(activity);
    }
}
