/*
 * Places this layout near an anchor view by turning the anchor's on-screen position into the left
 * and top margins of its FrameLayout parameters. A global layout listener can rerun the
 * calculation whenever layout changes. Detaching removes that listener from the anchor's view tree
 * observer.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.module_room.R

class RoomLotteryFloatingTipLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var anchorView: View? = null

    private val lotteryTipsFloatingViewShowLocationRunnable = ::updateLotteryTipsFloatingViewLocation

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateLotteryTipsFloatingViewLocation()
    }


    /**
     * Does nothing while anchorView is null. Example, with dpToPx(18)=36, dpToPx(49)=98 and
     * dpToPx(22)=44: an anchor at screen (300, 900) gives left 264 and top 802, or 758 when the
     * hot hint layout is visible.
     */
    private fun updateLotteryTipsFloatingViewLocation() {

        anchorView?.let { anchor ->
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)

            val targetLeft = (location[0] - dpToPx(18))
            var bottom = location[1] - dpToPx(49)
            var hotLayoutVisibility = false
            // The hot hint layout is looked up in the whole activity, not only this view's parent.
            // If no activity or matching view is found, no extra upward offset is applied.
            context?.findActivity()?.findViewById<View>(R.id.roulette_hint_hot_layout)?.let {
                hotLayoutVisibility = it.visibility == View.VISIBLE
            }
            if (hotLayoutVisibility) {
                bottom -= dpToPx(22)
            }

            var floatingParams = layoutParams as? FrameLayout.LayoutParams
            // Reassigning layoutParams triggers another layout pass, which fires the global layout
            // listener again. Writing only when a margin actually changed keeps that from
            // repeating without end.
            if (floatingParams != null && (floatingParams.leftMargin != targetLeft
                        || floatingParams.topMargin != bottom) // 规避多余的重置
            ) {
                floatingParams.leftMargin = targetLeft
                floatingParams.topMargin = bottom
                layoutParams = floatingParams
            }
        }
    }


    override fun onDetachedFromWindow() {
        // Stops the anchor from calling back into this view after it has left the window.
        anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)

        super.onDetachedFromWindow()
    }
}
