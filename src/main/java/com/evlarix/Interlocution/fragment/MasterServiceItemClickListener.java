/*
 * Single-choice selection for the service list in MasterServiceDialog. A click unchecks every item
 * in the static serviceItems list, checks the one at this listener's position and refreshes the
 * adapter.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;

import com.evlarix.Interlocution.entity.MasterInfo;

import java.util.ArrayList;

public final class MasterServiceItemClickListener implements View.OnClickListener {
    public final MasterServiceDialog.ServiceAdapter adapter;
    public final int position;

    public MasterServiceItemClickListener(MasterServiceDialog.ServiceAdapter serviceAdapter, int position) {
        this.adapter = serviceAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Every item is cleared before the chosen one is set. For example, with three items and
        // position 1, the result is false, true, false whatever was checked before.
        int i = 0;
        while (true) {
            ArrayList arrayList = MasterServiceDialog.serviceItems;
            if (i >= arrayList.size()) {
                ((MasterInfo.ServiceItem) arrayList.get(this.position)).setChecked(true);
                this.adapter.notifyDataSetChanged();
                return;
            } else {
                ((MasterInfo.ServiceItem) MasterServiceDialog.serviceItems.get(i)).setChecked(false);
                i++;
            }
        }
    }
}
