package com.evlarix.Interlocution.entity;

/** Whether the area chooser's choice differs from the one it opened with (FilterMenuActivity). */
public class FilterChangeFlag {
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
