/*
 * Makes a page that leaves to the left fade in place: at position -0.25, alpha is 0.75 and
 * translationX cancels a quarter width of sliding. Pages in (0, 1] get full opacity and no shift;
 * pages at other positions are left unchanged.
 */
package com.talvetra.vchat.module_room.oldstyle

import android.view.View
import androidx.viewpager.widget.ViewPager

class PageFadeTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position < 0) {
            page.alpha = 1 - Math.abs(position)
            page.alpha = 1 - Math.abs(position)
            page.translationX = page.measuredWidth * Math.abs(position)
        } else if (position > 0 && position <= 1) {
            page.alpha = 1 - 0F
            page.alpha = 1 - 0F
            page.translationX = 0F
        }
    }

}
