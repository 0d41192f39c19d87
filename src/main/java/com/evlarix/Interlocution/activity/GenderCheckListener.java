/*
 * Stores the gender chosen in a radio group on the activity's person: the male button stores 1,
 * and any other checked id stores 0.
 */
package com.evlarix.Interlocution.activity;

import android.widget.RadioGroup;

import com.evlarix.Interlocution.R;

public final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final NewPerfectUserActivity activity;

    public GenderCheckListener(NewPerfectUserActivity newPerfectUserActivity) {
        this.activity = newPerfectUserActivity;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        this.activity.person.setGender(i == R.id.male ? 1 : 0);
    }
}
