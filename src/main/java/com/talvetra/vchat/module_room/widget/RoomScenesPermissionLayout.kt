/*
 * Measures a horizontal row so that the first child gets whatever width the others leave over.
 * Children are measured from the second to the last and then the first, each capped by the width
 * still unused after earlier siblings and their horizontal margins. Vertical rows and unspecified
 * widths keep stock LinearLayout measuring.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class RoomScenesPermissionLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == VERTICAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // Example: a width of 300 with padding 10 and 10 leaves 280. A second child with
            // margins 4 and 4 gets at most 272 and measures 100, so the first child gets 172.
            var remainingWidth = widthSize - paddingLeft - paddingRight
            // Children are measured starting from the second one; the first child is measured last
            for (i in 0 until childCount) {
                // Index i + 1 is used on every pass except the last, which wraps to child 0. With
                // a single child, its one pass measures child 0.
                val itemView =
                    getChildAt(if (i == childCount - 1) 0 else i + 1)

                // Gone children are skipped and use up no width.
                if (itemView.visibility != GONE) {
                    val itemLp = itemView.layoutParams as LayoutParams

                    // Stays at zero once earlier children have used up the width.
                    val remainingMargin =
                        (remainingWidth - (itemLp.leftMargin + itemLp.rightMargin)).coerceAtLeast(0)
                    // Wrap content is capped at the remaining width, match parent fills it
                    // exactly, and a fixed width is cut down to it when it does not fit.
                    val itemSpecWidth = when {
                        (itemLp.width == LayoutParams.WRAP_CONTENT) -> {
                            MeasureSpec.makeMeasureSpec(
                                remainingMargin,
                                MeasureSpec.AT_MOST
                            )
                        }
                        (itemLp.width == LayoutParams.MATCH_PARENT) -> {
                            MeasureSpec.makeMeasureSpec(
                                remainingMargin,
                                MeasureSpec.EXACTLY
                            )
                        }
                        else -> {
                            MeasureSpec.makeMeasureSpec(
                                if (remainingMargin > itemLp.width) {
                                    itemLp.width
                                } else {
                                    remainingMargin
                                }, MeasureSpec.EXACTLY
                            )
                        }
                    }

                    // Height uses the incoming size whatever its mode, with no vertical margins
                    // taken off, and a fixed height is capped at that size.
                    val itemSpecHeight = when {
                        (itemLp.height == LayoutParams.WRAP_CONTENT) -> {
                            MeasureSpec.makeMeasureSpec(
                                heightSize,
                                MeasureSpec.AT_MOST
                            )
                        }
                        (itemLp.height == LayoutParams.MATCH_PARENT) -> {
                            MeasureSpec.makeMeasureSpec(
                                heightSize,
                                MeasureSpec.EXACTLY
                            )
                        }
                        else -> {
                            MeasureSpec.makeMeasureSpec(
                                if (heightSize > itemLp.height) {
                                    itemLp.height
                                } else {
                                    heightSize
                                },
                                MeasureSpec.EXACTLY
                            )
                        }
                    }

                    itemView.measure(itemSpecWidth, itemSpecHeight)
                    // Margins were already taken off in remainingMargin, so only the measured
                    // width is subtracted here. A negative result is raised to zero on the next
                    // child.
                    remainingWidth = remainingMargin - itemView.measuredWidth
                }
            }
            // The row reports the full incoming width and height, not the space its children used.
            setMeasuredDimension(widthSize, heightSize)
        } else {
            // With an unspecified width there is no budget to share out, so the default measuring
            // is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
