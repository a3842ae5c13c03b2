/*
 * A CardView that adds 15 dp to the height it is offered under AT_MOST or EXACTLY, so it can
 * measure taller than its parent's limit. For example, EXACTLY 200px at density 2 becomes 230px.
 * An UNSPECIFIED height is passed through unchanged.
 */
package com.talvetra.vchat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.talvetra.vchat.bb.common.dimen.dpToPx

class RoundCornerCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeHeight = View.MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        if (modeHeight == View.MeasureSpec.AT_MOST || modeHeight == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(sizeHeight + 15.dpToPx(), modeHeight))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
