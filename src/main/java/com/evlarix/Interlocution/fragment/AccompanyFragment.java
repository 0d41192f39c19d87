package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The forum home's "chat" tab: the accompany chat history (AccompanyHistoryFragment, type 1), with the tab's extra as
 * its source tag.
 */
public class AccompanyFragment extends BaseFragment {

    private String tabExtra;

    private int containerId;

    public static AccompanyFragment newInstance() {
        return new AccompanyFragment();
    }

    public void setTabExtra(String tabExtra) {
        this.tabExtra = tabExtra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext());
        if (containerId == 0 && savedInstanceState != null) {
            containerId = savedInstanceState.getInt("container_id", 0);
        }
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        frame.setId(containerId);
        if (getChildFragmentManager().findFragmentById(frame.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(frame.getId(), AccompanyHistoryFragment.newInstance(1, tabExtra)).commit();
        }
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container_id", containerId);
    }
}
