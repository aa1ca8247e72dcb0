// Replacement written here for CardFlipPageTransformer, which no registry here serves: pages of an
// androidx ViewPager turn in place like a card.
package com.wajahatkarim3.easyflipviewpager

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class CardFlipPageTransformer : ViewPager.PageTransformer {
    private var flipOrientation = HORIZONTAL
    private var scalable = false

    fun setFlipOrientation(flipOrientation: Int) {
        this.flipOrientation = flipOrientation
    }

    fun setScalable(scalable: Boolean) {
        this.scalable = scalable
    }

    override fun transformPage(page: View, position: Float) {
        // Undo the pager's slide so that the page turns where it stands.
        page.translationX = -position * page.width
        val angle = position * 180f
        if (flipOrientation == VERTICAL) page.rotationX = angle else page.rotationY = angle
        // Past half a turn the page would show its back.
        page.visibility = if (abs(position) <= 0.5f) View.VISIBLE else View.INVISIBLE
        val scale = if (scalable) 1f - abs(position) / 2 else 1f
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        const val VERTICAL = 1
        const val HORIZONTAL = 2
    }
}
