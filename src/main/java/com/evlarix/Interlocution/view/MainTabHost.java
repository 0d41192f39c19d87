/*
 * A horizontal strip of equally wide tab views that swaps one fragment per tab inside a container
 * through FragmentManager transactions. setup must supply the manager, container id and fragment
 * list before any tab is selected, and setTabs installs the views whose Integer tags are their
 * indexes. A click reports onTabClick, then setCurrentTab hides the previous fragment and shows,
 * re-attaches or adds the new one before reporting onTabChanged.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;
import java.util.List;

public class MainTabHost extends LinearLayout implements View.OnClickListener {
    /**
     * Tags added by attachFragment; removeFragment drops a tag when it removes that fragment.
     */
    private final HashSet<String> addedTags = new HashSet<>();
    /**
     * -1 means no tab is selected, so getCurrentFragment returns null.
     */
    private int currentTab = -1;
    private int containerId;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private OnTabChangedListener tabChangedListener;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private void attachFragment(FragmentTransaction ft, Fragment f, String tag) {
        // Any fragment already registered under this tag is removed first, so the container never
        // holds two fragments with the same tag.
        removeFragment(ft, tag);

        if (!addedTags.contains(tag)) {
            ft.add(containerId, f, tag);
            addedTags.add(tag);
        }
    }

    private String makeFragmentTag(int index) {
        // For example, containerId 7 and index 2 give "android:tab:7:2".
        return "android:tab:" + containerId + ":" + index;
    }

    private void removeFragment(FragmentTransaction ft, String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f != null) {
            ft.remove(f);
            addedTags.remove(tag);
        }
    }

    private void switchTab(int lastTab, int tabId) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment lastF = lastTab < 0 ? null : fragments.get(lastTab);
        Fragment currentF = fragments.get(tabId);

        if (lastF == null) {
            removeFragment(ft, makeFragmentTag(lastTab));
        } else if (lastF != currentF) {
            if (lastF.isAdded()) {
                ft.hide(lastF);
            }
        }

        // Checked in this order, a detached fragment is re-attached, a hidden one shown, and one
        // never added is added; an added, visible fragment needs no change.
        if (currentF.isDetached()) {
            ft.attach(currentF);
        } else if (currentF.isHidden()) {
            ft.show(currentF);
        } else if (!currentF.isAdded()) {
            attachFragment(ft, currentF, makeFragmentTag(tabId));
        }
        ft.commit();
    }

    public View getTabAt(int tabId) {
        return getChildAt(tabId);
    }

    public void setTabs(View[] tabViews) {
        removeAllViews();
        for (int i = 0; i < tabViews.length; i++) {
            // setTag autoboxes the index, which onClick unboxes.
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
            // Zero width with weight 1 gives each tab an equal share of the row.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(tabViews[i], layoutParams);
        }
        // Resetting lets the next setCurrentTab run even for the index that was selected before.
        currentTab = -1;
    }

    public void setup(FragmentManager fm, int containerId, List<Fragment> fragments) {
        fragmentManager = fm;
        this.containerId = containerId;
        this.fragments = fragments;
    }

    public Fragment getCurrentFragment() {
        return currentTab < 0 ? null : fragments.get(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return getChildCount();
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        // onTabClick fires on every click, including a repeat click on the current tab, while
        // onTabChanged fires only after a real switch.
        if (tabChangedListener != null) {
            tabChangedListener.onTabClick(index);
        }
        setCurrentTab(index);
    }

    public void setCurrentTab(int currentTab) {
        if (this.currentTab == currentTab) return;
        int lastTab = this.currentTab;
        switchTab(lastTab, currentTab);
        // Updated only after switchTab, which needs the previous index.
        this.currentTab = currentTab;

        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(currentTab);
        }
    }

    public void setOnTabChangedListener(final OnTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    public interface OnTabChangedListener {
        void onTabClick(int index);

        void onTabChanged(int index);
    }
}
