/*
 * Progress bar that clips its drawing when its parent is an AuctionRelationUpdateProgressLayoutV3.
 * The clip starts at the parent's scroll offset, is as wide as the visible items and takes full
 * height; other parents draw unclipped.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ProgressBar

class AuctionV3ClipProgressBar(
    context: Context,
    attrs: AttributeSet?
) : ProgressBar(context, attrs) {

    public override fun onDraw(canvas: Canvas?) {
        val container = parent as? AuctionRelationUpdateProgressLayoutV3
        container?.let {
            canvas?.clipRect(
                it.scrollX,
                0,
                it.scrollX + it.getTotalVisibleProgressItemWidth(),
                measuredHeight
            )
        }
        super.onDraw(canvas)
    }
}
