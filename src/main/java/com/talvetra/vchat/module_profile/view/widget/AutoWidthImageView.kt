/*
 * Keeps the image view's width proportional to the drawable whenever one is set while the layout
 * params hold a positive fixed height.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class AutoWidthImageView(
    context: Context,
    attrs: AttributeSet?
) : androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable != null && layoutParams != null && layoutParams!!.height > 0) {
            // Integer math: a height of 60 with a 400x200 drawable gives 60*400/200 = 120.
            val newWidth =
                layoutParams!!.height * drawable.intrinsicWidth / drawable.intrinsicHeight
            if (layoutParams!!.width != newWidth) {
                layoutParams!!.width = newWidth
            }
        }
        super.setImageDrawable(drawable)
    }
}
