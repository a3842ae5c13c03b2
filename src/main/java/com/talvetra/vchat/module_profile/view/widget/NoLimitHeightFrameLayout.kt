/*
 * Lets this frame grow taller than its parent offers when the header is taller than that space.
 * During measuring it pins the cover child to the offered height and measures the header against a
 * near-unbounded AT_MOST height. It then keeps the parent's spec or widens it to fit the header.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvetra.vchat.framework.log.VLog

class NoLimitHeightFrameLayout(context: Context, set: AttributeSet?) : FrameLayout(context, set) {

    companion object {
        val TAG = "NoLimitHeightFrameLayout"
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutView = findViewById<View>(com.talvetra.vchat.module_profile.R.id.feed_publish_cover_layout)
        val layoutParams = layoutView?.layoutParams as LayoutParams
        // The cover keeps exactly the offered height even when the frame itself is measured taller
        // in the AT_MOST branch below.
        layoutParams.height = MeasureSpec.getSize(heightMeasureSpec)
        // Header is measured with an effectively unbounded height so it can report its full content height
        val newSpecWidth = MeasureSpec.makeMeasureSpec(Int.Companion.MAX_VALUE shr 2, MeasureSpec.AT_MOST )
        val page_layout = findViewById<ViewGroup>(com.talvetra.vchat.module_profile.R.id.profile_view_pager_header)
        val lp = page_layout.layoutParams as LayoutParams

        // This is the padding of this frame plus the header's margins, which getChildMeasureSpec
        // subtracts. For example, zero padding and 8px margins on each side give usedX 16.
        var usedX = paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
        var usedY = paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin
        // A match_parent header (-1) is measured as wrap_content, so it reports its content height
        // rather than filling the huge bound.
        page_layout.measure(getChildMeasureSpec(widthMeasureSpec, usedX, lp.width),
                if (lp.height == -1) getChildMeasureSpec(newSpecWidth, usedY, ViewGroup.LayoutParams.WRAP_CONTENT) else
                    getChildMeasureSpec(newSpecWidth, usedY, lp.height)
        )

        // For example, with an offered height of 1000, a match_parent header of 600 takes the
        // normal path. A header of 1400 gives AT_MOST usedY+1400, so the frame ends up taller than
        // offered.
        if (lp.height == -1 && page_layout.measuredHeight < MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(usedY + page_layout.measuredHeight, MeasureSpec.AT_MOST ))
        }

        VLog.info(TAG, "maxHeight=$measuredHeight")
    }
}
