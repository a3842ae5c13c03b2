/*
 * Horizontal row that sizes itself to its children when its width is bounded. The last child is
 * measured first, then the middle ones, then the first child, and each is offered only the width
 * the earlier ones left, minus its own margins. Any width still unused at the end is cut from the
 * layout's measured width, so the row hugs its content instead of filling the parent. Vertical
 * orientation and an unspecified width fall back to LinearLayout's own measuring.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class RoomOwnerTitleLayout : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the horizontal case shares width between children; vertical rows keep the stock
        // behaviour.
        if (orientation == VERTICAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        var mWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        // With an UNSPECIFIED width there is no budget to split, so the else branch defers to
        // LinearLayout.
        if (mWidthMode == MeasureSpec.EXACTLY || mWidthMode == MeasureSpec.AT_MOST) {
            //获取宽度
            var mCharWidth = mWidth - paddingLeft - paddingRight;
            var maxChildHeight = 0
            //遍历子View,测量宽度并减去view.左右margin
            for (index in 0 until childCount) {
                //首尾两个子View交换测量顺序,最后一个子View最先测量
                var view = if (index == 0) getChildAt(childCount - 1)
                else if (index == childCount - 1) {
                    getChildAt(0)
                } else {
                    getChildAt(index)
                }
                //跳过隐藏的view
                if (view.visibility == GONE) continue;

                var params: LayoutParams = view.layoutParams as LayoutParams
                // Margins come out of the budget first and the result is clamped at zero, so a
                // child after an overflowing sibling is offered 0 rather than a negative size.
                var lastCharWidth: Int = maxOf(0, mCharWidth - (params.leftMargin + params.rightMargin));
                var widthMeasureSpec: Int
                widthMeasureSpec = when (params.width) {
                    LayoutParams.WRAP_CONTENT -> {
                        MeasureSpec.makeMeasureSpec(lastCharWidth, MeasureSpec.AT_MOST);
                    }
                    LayoutParams.MATCH_PARENT -> {
                        MeasureSpec.makeMeasureSpec(lastCharWidth, MeasureSpec.EXACTLY)
                    }
                    else -> {
                        // A fixed width is capped by what is left: 150 requested with 100
                        // remaining is measured EXACTLY at 100.
                        MeasureSpec.makeMeasureSpec(
                            if (lastCharWidth > params.width) {
                                params.width;
                            } else {
                                lastCharWidth;
                            }, MeasureSpec.EXACTLY);
                    }
                }

                var heightMeasureSpec: Int
                heightMeasureSpec = when (params.height) {
                    LayoutParams.WRAP_CONTENT -> {
                        MeasureSpec.makeMeasureSpec(mHeight,
                            if (mHeightMode == MeasureSpec.UNSPECIFIED) MeasureSpec.UNSPECIFIED else MeasureSpec.AT_MOST)
                    }
                    LayoutParams.MATCH_PARENT -> {
                        MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY)
                    }
                    else -> {
                        MeasureSpec.makeMeasureSpec(
                            if (mHeight > params.height) {
                                params.height;
                            } else {
                                mHeight;
                            }, MeasureSpec.EXACTLY)
                    }
                }
                ;
                view.measure(widthMeasureSpec, heightMeasureSpec)
                maxChildHeight = maxOf(maxChildHeight, view.measuredHeight + params.topMargin + params.bottomMargin)

                //剩下的剩余宽度
                var mRemainWidth = lastCharWidth - view.measuredWidth

                // The remainder can go negative when a child is wider than the space offered;
                // the width offered to later children is then clamped to zero.
                mCharWidth = mRemainWidth;
            }

            // This heightMeasureSpec is the method parameter again, since the loop's variable of
            // the same name is out of scope here.
            val rowHeight = View.resolveSize(maxChildHeight + paddingTop + paddingBottom, heightMeasureSpec)
            // Example: a width of 300 with 10 padding on each side gives 280, and children taking
            // 80 and 120 leave 80, so the measured width becomes 220. With no visible children it
            // shrinks to just the padding.
            if (mCharWidth > 0) {
                //根据剩余宽度改变mWidth
                mWidth -= mCharWidth;
                //重新定义宽度
                setMeasuredDimension(mWidth, rowHeight);
            } else {
                // When nothing is left over, or a child overflowed, the full width from the spec
                // is kept.
                setMeasuredDimension(mWidth, rowHeight);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
