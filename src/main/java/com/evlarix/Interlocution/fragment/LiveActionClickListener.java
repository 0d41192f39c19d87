/*
 * A click listener that publishes the value "action_live" under the key "action_live" through
 * LiveEventsKt.setString, and does nothing else.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

import com.evlarix.Interlocution.utils.LiveEventsKt;

public final class LiveActionClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LiveEventsKt.setString("action_live", "action_live");
    }
}
