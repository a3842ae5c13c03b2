/*
 * A LinearLayout that checks its size after each layout pass and calls a listener when its own
 * height or the title view's measured height differs from the last recorded values; repeated
 * layouts at the same size stay silent.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class HeightChangeLinearLayout constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private var lastHeight = 0
    private var titleHeight = 0
    private var listener: OnHeightChangeListener? = null
    private var titleLayout: View? = null

    interface OnHeightChangeListener {
        fun onHeightChanged()
    }

    fun setTitleLayout(view: View?) {
        titleLayout = view
    }

    fun setOnHeightChangeListener(l: OnHeightChangeListener?) {
        listener = l
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 在 onLayout 中检查高度变化
        super.onLayout(changed, l, t, r, b)
        // Both cached values start at 0, so a layout that still measures 0 fires nothing, while
        // going from 0 to 300 px fires once and records 300.
        if (lastHeight != height || titleHeight != titleLayout?.measuredHeight) {
            lastHeight = height
            if (titleLayout != null) {
                titleHeight = titleLayout!!.measuredHeight
            }
            listener?.onHeightChanged()
        }

    }


}
