/*
 * Provides the design-choice pages, one DesignChooseFragment for each drawable, built with that
 * drawable and its position. All fragments are created once in init and kept in a list, which
 * getItem and getCount only read.
 */
package ru.selmevo.belyaev.game.barley_break.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.selmevo.belyaev.game.barley_break.R

class DesignPagerAdapter(
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    private val fragmentsList: MutableList<DesignChooseFragment>

    init {
        this.fragmentsList = ArrayList()
        // The array order fixes each page's position, and that index i is passed to the fragment.
        val designDrawables = intArrayOf(
                R.drawable.design_retro,
                R.drawable.design2,
                R.drawable.design3,
                R.drawable.design_rock,
                R.drawable.design1,
                R.drawable.design_wood)
        for (i in designDrawables.indices) {
            val fragment = DesignChooseFragment.newInstance(designDrawables[i], i)
            this.fragmentsList.add(fragment)
        }
    }

    override fun getItem(position: Int): Fragment {
        // Returns the same prebuilt instance every time. The position must be in 0 until getCount.
        return this.fragmentsList[position]
    }

    override fun getCount(): Int {
        return this.fragmentsList.size
    }
}
