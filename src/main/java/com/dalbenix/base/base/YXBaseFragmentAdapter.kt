/*
 * Pager adapter that serves fragments and titles from the given lists by position. The count comes
 * from fragments, so titles needs at least as many entries as fragments, or getPageTitle fails
 * with an index error.
 */
package com.dalbenix.base.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @Description ViewPager 适配器 抽取
 */

class YXBaseFragmentAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val fragments: ArrayList<Fragment>
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
