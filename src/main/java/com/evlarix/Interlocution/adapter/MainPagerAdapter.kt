package com.evlarix.Interlocution.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evlarix.Interlocution.fragment.HomeLivePageFragment

/**
 * The home tab's two pages (recommend, new people): the room list without its own pull-to-refresh
 * (the home screen's refresh layout holds it), all types, in the server's order (page 0) or its
 * other order (page 1).
 */
class MainPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = HomeLivePageFragment.newInstance(0, position)
}
