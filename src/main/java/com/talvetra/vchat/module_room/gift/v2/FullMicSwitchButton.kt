/*
 * A toggle view that inflates a layout with one text view and flips its selected state on each
 * click, showing "全选" when off and "取消" when on. A click first passes DoubleClickInterceptor, then
 * calls select or deselect, then reports the new state to switchButtonListener. Both select and
 * deselect set the selected flag on the text view and on this container together.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class FullMicSwitchButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)  {
    private var infoTextView: AppCompatTextView? = null
    private var positionSaved: Boolean = false

    private var textX : Float? = null

    /**
     * Switch监听器
     */
    var switchButtonListener: SwitchButtonListener? = null

    /**
     * 全选/取消切换监听
     */
    interface SwitchButtonListener {
        fun onSwitched(isSwitchON: Boolean)
    }

    /**
     * initView must run first, because initEvent attaches its click listener to infoTextView,
     * which stays null until the inflated layout is searched.
     */
    init {
        initView(context)
        initEvent()
    }

    private fun initEvent() {
        infoTextView?.setOnClickListener {
            // A click that the interceptor rejects neither toggles the state nor notifies the
            // listener.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            if (it.isSelected) {
                deselect {

                }
            } else {
                select{

                }
            }
            // Reads the state after the toggle, so a click on an unselected button reports true.
            switchButtonListener?.onSwitched(it.isSelected)
        }
        updateSelected(false)
    }

    private fun initView(context: Context?) {
        if (context == null) return
        val root = LayoutInflater.from(context).inflate(R.layout.inflate_full_mic_button, null, false)
        val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topToTop = this.top
        lp.bottomToBottom = this.bottom
        root?.layoutParams = lp
        addView(root)
        infoTextView = findViewById(R.id.tv_full_mic_info)
    }


    private fun updateSelected(selected: Boolean) {
        infoTextView?.isSelected = selected
        isSelected = selected
    }

    /**
     * Returns false if the text view was never found.
     */
    fun isChecked() = infoTextView?.isSelected ?: false

    /**
     * Public, and never calls switchButtonListener, so callers can clear the toggle without firing
     * it; the block runs before the label changes.
     */
    fun deselect(
        animEndBlock: () -> Unit
    ) {
        updateSelected(false)
        animEndBlock()
        infoTextView?.text = "全选"
    }

    private fun select(
        animEndBlock: () -> Unit,
    ) {
        updateSelected(true)
        animEndBlock()
        infoTextView?.text = "取消"
    }


    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // 仅首次记录文字控件的初始x坐标
        if (!positionSaved) {
            textX = infoTextView?.x
            positionSaved = true
        }
    }

}
