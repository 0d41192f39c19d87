/*
 * Pages through previewed images in a ViewPager, creating a fragment for each stored path. The
 * pager reports the current page to an optional listener.
 */
package com.evlarix.Interlocution.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evlarix.Interlocution.fragment.MyPreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> paths;
    private PageChangeListener listener;

    public PreviewPagerAdapter(FragmentManager fm, PageChangeListener listener) {
        super(fm);
        paths = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this each time it sets the primary page, so the listener can receive the
        // same position several times.
        super.setPrimaryItem(container, position, object);
        if (listener != null)
            listener.onPageChanged(position);
    }

    @Override
    public Fragment getItem(int position) {
        return MyPreviewItemFragment.newInstance(paths.get(position));
    }

    public void addPaths(List<String> paths) {
        // Adds paths without notifying. The pager learns of the new count once
        // notifyDataSetChanged is called.
        this.paths.addAll(paths);
    }

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

}
