/*
 * Base fragment for back-press handling: the overridable isBackIntercepted hook is asked first,
 * and only when it declines is FragmentBackUtil called with either this fragment or the ViewPager
 * returned by getViewPager.
 */
package com.evlarix.Interlocution.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.utils.FragmentBackUtil;
import com.evlarix.Interlocution.utils.BackPressable;

public abstract class BackHandledFragment extends Fragment implements BackPressable {

    /**
     * 拦截返回事件，处理自己的逻辑，如果不是自己要处理的，就不要拦截，将其交给宿主activity
     */
    public boolean isBackIntercepted() {
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        // Short-circuit: a true from isBackIntercepted stops FragmentBackUtil from being consulted
        // at all.
        return isBackIntercepted() || (getViewPager() == null ? FragmentBackUtil.handleChildFragmentBack(this) : FragmentBackUtil
                .handleViewPagerBack(getViewPager()));
    }

    /**
     * 废弃
     */
    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }

}
