/*
 * Routes a back press down through fragments before the activity handles it. The activity or a
 * parent fragment hands its FragmentManager to handleFragmentManagerBack, which offers the press
 * to each fragment from the end of the list, then pops the back stack if none took it. A fragment
 * is asked only when it is visible, has the user-visible hint set and implements BackPressable.
 * The boolean result says whether the press was consumed.
 */
package com.evlarix.Interlocution.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FragmentBackUtil {
    public static boolean handleChildFragmentBack(Fragment f) {
        //当前父fragment的子Fragment最优先处理
        return handleFragmentManagerBack(f.getChildFragmentManager());
    }

    public static boolean handleActivityBack(FragmentActivity fragmentActivity) {
        return  handleFragmentManagerBack(fragmentActivity.getSupportFragmentManager());
    }

    public static boolean handleFragmentManagerBack(FragmentManager manager) {
        //如果它的子Fragment响应了，就不再处理
        List<Fragment> fragments = manager.getFragments();
        if(fragments==null) {
            return false;
        }
        // Walks from the end of the list toward the start; the first fragment that returns true
        // ends the walk.
        for (int i = fragments.size()-1; i>=0; i--) {
            if(handleFragmentBack(fragments.get(i))) {
                return true;
            }
        }
        //如果子Fragment没人响应,再处理自己
        if(manager.getBackStackEntryCount()>0) {
            // Popping one entry counts as handling the press.
            manager.popBackStackImmediate();
            return true;
        }
        return false;
    }

    /**
     * Only FragmentPagerAdapter and FragmentStatePagerAdapter are handled; any other adapter
     * leaves fragment null and gives false.
     */
    public static boolean handleViewPagerBack(ViewPager viewPager) {
        if(viewPager ==null) {
            return false;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter==null) {
            return false;
        }
        int cur = viewPager.getCurrentItem();
        Fragment fragment = null;
        if(adapter instanceof FragmentPagerAdapter) {
            fragment = ((FragmentPagerAdapter) adapter).getItem(cur);
        }else if(adapter instanceof FragmentStatePagerAdapter) {
            fragment = ((FragmentStatePagerAdapter) adapter).getItem(cur) ;
        }
        return handleFragmentBack(fragment);
    }

    public static boolean handleFragmentBack(Fragment fragment) {
        //不是处于活动状态的fragment不管
        if(fragment==null) {
            return false;
        }
        if(!fragment.isVisible()||!fragment.getUserVisibleHint()) {
            return false;
        }
        if(fragment instanceof BackPressable) {
            return  ((BackPressable) fragment).onBackPressed();
        }
        return false;
    }
}
