/*
 * Shrinks ViewPager pages slightly while they move, and keeps the centred page and pages more than
 * one position away at full size.
 */
package com.talvetra.vchat.module_room.profile

import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer : ViewPager.PageTransformer  {
    override fun transformPage(view: View, f: Float) {
        // Scale is 1+f down to -0.05 (f=-0.02 gives 0.98), then 0.95 down to -1, then 1 beyond.
        if (f < 0) {
            if (f > -0.05f) {
                view.scaleX = f + 1
                view.scaleY = f + 1
            } else if (f >= -1) {
                view.scaleX = 0.95f
                view.scaleY = 0.95f
            } else {
                view.scaleX = 1f
                view.scaleY = 1f
            }
        } else if (f > 0) {
            if (f >= 1) {
                view.scaleX = 1f
                view.scaleY = 1f
            } else if (f >= 0.95f) {
                view.scaleX = f
                view.scaleY = f
            } else if (f <= 0.05f) {
                view.scaleX = 1 - f
                view.scaleY = 1 - f
            } else {
                view.scaleX = 0.95f;
                view.scaleY = 0.95f;
            }
        } else if (f == 0f) {
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }
}
