/*
 * Swaps the bottom input bar between a text hint and an icon based on its own laid-out width.
 * After every layout pass the bar compares its measured width to a fixed 85dp threshold and shows
 * exactly one of the two child views.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.module_room.R

/**
 * 底部输入框：宽度不足时只显示输入图标，否则显示输入文本
 */
class RoomBottomInputGiftLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /***
     * 输入框图标
     */
    private val innerInputTextMessageIconIvLazy = lazy {
        // Looked up on first access, which happens in onLayout after the children are inflated;
        // the result is then cached.
        findViewById<ImageView>(R.id.input_message_icon)
    }
    private  val innerInputTextMessageIconIv:ImageView? get() { return innerInputTextMessageIconIvLazy.value }

    /***
     * 输入框默认文本
     */
    private val innerInputTextMessageTvLazy  = lazy {
        findViewById<TextView>(R.id.et_input_message)
    }
    private  val innerInputTextMessageTv: TextView? get() { return innerInputTextMessageTvLazy.value }

    /**
     * 只有当布局宽度大于85dp的时候才能显示输入文本,否的话只显示输入图标
     */
    private val thresholdWidth: Int  = UiUtils.dpToPx(85)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Strictly greater: at density 3 the threshold is 255px, so a 300px bar shows the text and
        // a 255px bar shows the icon.
        if (measuredWidth > thresholdWidth) {
            innerInputTextMessageTv?.visibility = View.VISIBLE
            innerInputTextMessageIconIv?.visibility = View.GONE
        } else {
            innerInputTextMessageTv?.visibility = View.GONE
            innerInputTextMessageIconIv?.visibility = View.VISIBLE
        }
    }
}
