/*
 * A FlexboxLayout whose height can be capped: when enabled, onMeasure replaces the parent's height
 * spec with an AT_MOST limit of maxLines times lineHeight, minus the space kept for a reserved
 * view. The setters only store values, so changes apply on the next measure pass.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.flexbox.FlexboxLayout

class MaxHeightFlexboxLayout constructor(
    context: Context,
    attrs: AttributeSet?
) : FlexboxLayout(context, attrs) {


    private var maxLines = 0
    private var lineHeight = 0
    private var reservedView: View? = null
    private var reservedHeight = 0
    private var maxHeightEnabled = false



    // 配置方法
    fun configureMaxHeight(enabled: Boolean, lineHeight: Int, maxLines: Int) {
        this.maxHeightEnabled = enabled
        this.maxLines = maxLines
        this.lineHeight = lineHeight

    }

    // 设置保留空间（当前View + 间距）
    fun setReservedSpace(view: View?, height: Int) {
        this.reservedView = view
        this.reservedHeight = height
    }
    fun setMaxHeightEnable(enable: Boolean) {
        this.maxHeightEnabled = enable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeightEnabled) {
            // 计算可用高度：最大允许高度 - 保留空间
            val maxContentHeight = maxLines * lineHeight
            // 计算当前View实际占用的高度（包括间距）
            val currentHeight = reservedView?.measuredHeight?.coerceAtMost(reservedHeight) ?: reservedHeight
            val availableHeight = maxContentHeight - currentHeight

            // 创建新的测量约束
            val newHeightSpec = View.MeasureSpec.makeMeasureSpec(
                availableHeight,
                View.MeasureSpec.AT_MOST
            )

            // 调用父类测量
            super.onMeasure(widthMeasureSpec, newHeightSpec)
        } else {
            // 保持原样
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
