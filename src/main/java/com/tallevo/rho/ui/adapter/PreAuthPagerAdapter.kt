/*
 * Supplies a ViewPager2 with exactly two pre-auth pages, building a new fragment when the pager
 * asks for a position, while FragmentStateAdapter saves and restores page state.
 */
package com.tallevo.rho.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tallevo.rho.ui.fragments.preauth.PreAuth1Fragment
import com.tallevo.rho.ui.fragments.preauth.PreAuthFragment

class PreAuthPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = 2
    override fun createFragment(position: Int): Fragment {
        // Position 0 gets PreAuthFragment; any other position, which with a count of 2 can only be
        // 1, gets PreAuth1Fragment.
        return if (position == 0) {
            PreAuthFragment.newInstance()
        } else {
            PreAuth1Fragment.newInstance()
        }
    }
}
