/*
 * Places up to twelve children in a fixed grid of three rows of four 100dp cells, ignoring each
 * child's measured size. Columns are centred with an 8dp overlap. If the centred row would start
 * left of 0, the cells are instead spread from the left edge to the right edge. Rows are separated
 * by half the spare height, at least 5dp, and the two outer columns sit 10dp lower than the inner
 * two.
 */
package com.talvetra.vchat.match.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talvetra.vchat.bb.common.dimen.dpToPx

/**
 * description :语音相遇房间内推荐用户布局
 */
class VoiceSparkOnlineInRoomRecommendUserLayout constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //item布局基准尺寸
        val itemWidth = dpToPx(100)
        // With space at -8dp, the centred start is (width - 400dp + 24dp) / 2. At 1dp = 1px, a
        // 420-wide layout starts at 22, and its cells begin at 22, 114, 206 and 298.
        val itemHeight = dpToPx(100)
        //item之间的间距-修正
        var space = dpToPx(-8)

        // 计算水平居中布局的起始坐标 space要乘以3考虑间距
        var line2WithHorizontalStartX = (this.measuredWidth - itemWidth * 4 - space * 3) / 2

        //如果居中布局的起始坐标小于0,则换成均分
        if (line2WithHorizontalStartX < 0) {
            // This branch runs when the width is below 376dp. Start is pinned to 0 and space
            // spreads the remaining width over three gaps; it is negative, meaning a larger
            // overlap, whenever the width is under 400dp. At 360, space = -40 / 3 = -13 by integer
            // division, so the cells begin at 0, 87, 174 and 261.
            space = (this.measuredWidth - itemWidth * 4) / 3
            line2WithHorizontalStartX = 0
        }


        // 计算可用的垂直空间
        val availableVerticalSpace = measuredHeight - itemHeight * 3 - dpToPx(50)
        // 每部分的分隔空间 ItemView间距
        val spaceBetween = (availableVerticalSpace / 2).coerceAtLeast(dpToPx(5))

        // Spare height is height - 350dp and each gap is half of it. At 450dp tall the gaps are
        // 50dp, the lowest outer cells end 40dp above the bottom, and the inner ones end 50dp
        // above it. Below 360dp tall, the gap stays at its 5dp floor.
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = this.getChildAt(i)
            // Child i goes to row i / 4 and column i % 4. Left is start + column × (itemWidth +
            // space), and top is row × (itemHeight + spaceBetween), plus 10dp for columns 0 and 3.
            when (i) {
                0 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX
                    //第一行其中的一个保持一定间距
                    val top = dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth
                    //第一行其中的一个保持一定间距
                    val bottom = dpToPx(10) + itemHeight
                    childView.layout(left, top, right, bottom)
                }

                1 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth + space
                    val top = 0
                    val right = line2WithHorizontalStartX + itemWidth * 2 + space
                    val bottom = 0 + itemHeight
                    childView.layout(left, top, right, bottom)
                }

                2 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 2 + space * 2
                    val top = 0
                    val right = line2WithHorizontalStartX + itemWidth * 3 + space * 2
                    val bottom = itemHeight
                    childView.layout(left, top, right, bottom)
                }

                3 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 3 + space * 3
                    //第一行其中的一个保持一定间距
                    val top = dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth * 4 + space * 3
                    //第一行其中的一个保持一定间距
                    val bottom = dpToPx(10) + itemHeight
                    childView.layout(left, top, right, bottom)
                }

                // Row two is one cell height plus one gap down. With a 50dp gap, cells 5 and 6
                // span 150 to 250dp and cells 4 and 7 span 160 to 260dp.
                4 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX
                    val top = spaceBetween + itemHeight + dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth
                    val bottom = spaceBetween + itemHeight * 2 + dpToPx(10)
                    childView.layout(left, top, right, bottom)
                }

                5 -> {
                    val left = line2WithHorizontalStartX + itemWidth + space
                    val top = spaceBetween + itemHeight
                    val right = line2WithHorizontalStartX + itemWidth * 2 + space
                    val bottom = spaceBetween + itemHeight * 2
                    childView.layout(left, top, right, bottom)
                }

                6 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 2 + space * 2
                    val top = spaceBetween + itemHeight
                    val right = line2WithHorizontalStartX + itemWidth * 3 + space * 2
                    val bottom = spaceBetween + itemHeight * 2
                    childView.layout(left, top, right, bottom)
                }

                7 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 3 + space * 3
                    val top = spaceBetween + itemHeight + dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth * 4 + space * 3
                    val bottom = spaceBetween + itemHeight * 2 + dpToPx(10)
                    childView.layout(left, top, right, bottom)
                }

                // Row three steps down once more. With the same numbers, cells 9 and 10 span 300
                // to 400dp and cells 8 and 11 span 310 to 410dp.
                8 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX
                    val top = spaceBetween * 2 + itemHeight * 2 + dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth
                    val bottom = spaceBetween * 2 + itemHeight * 3 + dpToPx(10)
                    childView.layout(left, top, right, bottom)
                }

                9 -> {
                    val left = line2WithHorizontalStartX + itemWidth + space
                    val top = spaceBetween * 2 + itemHeight * 2
                    val right = line2WithHorizontalStartX + itemWidth * 2 + space
                    val bottom = spaceBetween * 2 + itemHeight * 3
                    childView.layout(left, top, right, bottom)
                }

                10 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 2 + space * 2
                    val top = spaceBetween * 2 + itemHeight * 2
                    val right = line2WithHorizontalStartX + itemWidth * 3 + space * 2
                    val bottom = spaceBetween * 2 + itemHeight * 3
                    childView.layout(left, top, right, bottom)
                }

                // Index 11 is the last slot. Children from index 12 on match no branch and are not
                // laid out in this pass.
                11 -> {
                    //水平居中布局
                    val left = line2WithHorizontalStartX + itemWidth * 3 + space * 3
                    val top = spaceBetween * 2 + itemHeight * 2 + dpToPx(10)
                    val right = line2WithHorizontalStartX + itemWidth * 4 + space * 3
                    val bottom = spaceBetween * 2 + itemHeight * 3 + dpToPx(10)
                    childView.layout(left, top, right, bottom)
                }

            }
        }
    }


}
