/*
 * Measures a horizontal LinearLayout so that its last child is sized first against the full width,
 * and the other children, in order, share only what it leaves. Vertical layouts, and horizontal
 * ones whose width spec is UNSPECIFIED, fall back to LinearLayout's own measuring. The custom pass
 * measures every child that is not GONE, keeps a running width budget, and sets its own height to
 * that of the tallest child plus margins and padding. Positioning the measured children is left to
 * LinearLayout.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

open class LastChildFillLinearLayout(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 20050, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            if (orientation == VERTICAL) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            } else {
                val widthSize = MeasureSpec.getSize(widthMeasureSpec)
                val widthMode = MeasureSpec.getMode(widthMeasureSpec)
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                val heightMode = MeasureSpec.getMode(heightMeasureSpec)
                if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
                    // The budget starts as the width inside the padding and shrinks by each
                    // measured child's margins and width.
                    var totalUsableWidth = widthSize - paddingLeft - paddingRight
                    var totalHeight = 0
                    val childCount = this.childCount
                    var i = 0

                    // The last child is measured first, then the others in order,
                    // each getting the width the previous ones left over.
                    while (i < childCount) {
                        // i == 0 picks the last child, and from i == 1 on, child i - 1 is picked,
                        // so with four children the order is 3, 0, 1, 2 and each child is measured
                        // once.
                        val currentChild = if (i == 0) this.getChildAt(getChildCount() - 1) else this.getChildAt(i - 1)
                        if (currentChild.visibility != View.GONE) {
                            val params = currentChild.layoutParams as LinearLayout.LayoutParams
                            val availableWidth = totalUsableWidth - (params.leftMargin + params.rightMargin)
                            val childWidthMeasureSpec: Int
                            when (params.width) {
                                ViewGroup.LayoutParams.WRAP_CONTENT -> childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST)
                                ViewGroup.LayoutParams.MATCH_PARENT -> childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY)
                                else -> {
                                    // A fixed width larger than the remaining budget is clamped to
                                    // the budget.
                                    val width = if (availableWidth > params.width) params.width else availableWidth
                                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                                }
                            }

                            val childHeightMeasureSpec: Int
                            // With no height limit, MATCH_PARENT and WRAP_CONTENT both pass
                            // heightSize as UNSPECIFIED, while a fixed height is used exactly.
                            if (heightMode == MeasureSpec.UNSPECIFIED) {
                                if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED)
                                } else {
                                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                                }
                            } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                // A bounded height loses the padding and the child's margins,
                                // floored at zero; WRAP_CONTENT may use up to that, and
                                // MATCH_PARENT below gets exactly that.
                                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxOf(0, heightSize - paddingTop - paddingBottom - params.topMargin - params.bottomMargin), MeasureSpec.AT_MOST)
                            } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxOf(0, heightSize - paddingTop - paddingBottom - params.topMargin - params.bottomMargin), MeasureSpec.EXACTLY)
                            } else {
                                // A fixed height is capped at heightSize, without subtracting
                                // padding or margins.
                                val height = if (heightSize > params.height) params.height else heightSize
                                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                            }

                            currentChild.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                            // Example: widthSize 300 and padding 10 on each side give 280. A
                            // WRAP_CONTENT last child measuring 100 leaves 180. A MATCH_PARENT
                            // first child with margins 5 and 5 then gets exactly 170, leaving 0.
                            totalUsableWidth = availableWidth - currentChild.measuredWidth
                            val childHeight = currentChild.measuredHeight + params.topMargin + params.bottomMargin + paddingTop + paddingBottom
                            if (totalHeight < childHeight) {
                                totalHeight = childHeight
                            }
                        }
                        ++i
                    }

                    // The width is widthSize minus the unused budget, which is the padding plus
                    // every child's margins and width: 300 in the example. With no children it is
                    // the padding alone, and the height is 0.
                    setMeasuredDimension(widthSize - totalUsableWidth, totalHeight)
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
