/*
 * Limits the height a RecyclerView measures to when maxHeight is positive. It does this by
 * rewriting the height spec before handing it to the standard measure pass.
 */
package com.talvetra.vchat.module.payment.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Description: 设置最大高度 RecyclerView
 */
class MaxHeightRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * A value of zero or less turns the limit off. It is read only in onMeasure, so a change takes
     * effect at the next measure pass.
     */
    var maxHeight = 0

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {
            val hSize = MeasureSpec.getSize(heightSpec)
            val hMode = MeasureSpec.getMode(heightSpec)
            if (hMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.AT_MOST) {
                // For example, maxHeight 300 with AT_MOST 500 becomes AT_MOST 300, while a spec of
                // 200 falls through unchanged.
                if (hSize > maxHeight) {
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, hMode))
                    return
                }
            }
            // An unbounded parent gets AT_MOST maxHeight, so the list can grow only up to the
            // limit.
            if (hMode == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
            } else {
                super.onMeasure(widthSpec, heightSpec)
            }
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

}
