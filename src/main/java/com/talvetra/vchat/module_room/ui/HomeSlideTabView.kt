/*
 * Shows a two-option tab switcher by inflating a layout into this ConstraintLayout. It keeps the
 * selected flags of the two hint TextViews mutually exclusive, and reports user choices to
 * tabSelectedListener as index 0 or 1. In init, views are looked up before click handlers are
 * attached. In the reverse order the TextViews would still be null and the safe calls would attach
 * no handlers. selectTab sets the same flags without calling the listener, so outside code can
 * sync the state quietly.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class HomeSlideTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    interface SelectedListener {
        /**
         * The click handlers always pass an empty string for info, so only position tells the two
         * choices apart.
         */
        fun selectedInfo(position: Int, info: String? = "")
    }

    var tabSelectedListener: SelectedListener? = null

    var voiceBg: View? = null
    var firstTabHint: TextView? = null
    var secondTabHint: TextView? = null
    private var animator: ObjectAnimator? = null

    init {
        initViews(context)
        bindClickListeners()
    }

    /**
     * 绑定点击事件监听
     */
    private fun bindClickListeners() {
        firstTabHint?.setOnClickListener { 
            handleFirstTabClick(it)
        }
        secondTabHint?.setOnClickListener { 
            handleSecondTabClick(it)
        }
    }

   /**
     * 处理第一个 tab 点击事件
    */
    private fun handleFirstTabClick(v: View) {
        // If DoubleClickInterceptor.isNoDoubleClick rejects this tap, the click is dropped before
        // any selection change.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        
        // 如果已经选中了第一个 tab，则忽略点击
        if (firstTabHint?.isSelected == true) {
            return
        }
        
        // Both flags change together so exactly one tab stays selected. The listener fires only on
        // a real change.
        firstTabHint?.isSelected = true
        secondTabHint?.isSelected = false
        tabSelectedListener?.selectedInfo(0, "")
    }

    /**
     * 处理第二个 tab 点击事件
     */
    private fun handleSecondTabClick(v: View) {
        // 如果已经选中了第二个 tab，则忽略点击
        if (secondTabHint?.isSelected == true) {
            return
        }
        
        // This mirrors the first tab: exactly one tab stays selected and the listener reports
        // index 1 with an empty info string.
        firstTabHint?.isSelected = false
        secondTabHint?.isSelected = true
        tabSelectedListener?.selectedInfo(1, "")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing, cancelling and clearing listeners on detach stops a running animator from
        // calling back into a detached view. While animator is null, each call is skipped.
        animator?.pause()
        animator?.cancel()
        animator?.removeAllListeners()
    }

    private fun initViews(context: Context?) {
        if (context == null) {
            return
        }
        // Inflating with no parent drops the layout root's own params, so explicit ones follow:
        // wrap-content width and a fixed 24dp height converted to pixels.
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.home_inflate_room_tab, null, false)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppEnvironment.dpToPx(24f))
        rootView?.layoutParams = layoutParams
        addView(rootView)
        // The lookups run after addView, so they search the inflated layout. A missing id leaves
        // its field null, and every later ?. call on it does nothing.
        voiceBg = findViewById(R.id.cl_voice_bg)
        firstTabHint = findViewById(R.id.tv_first_tab_hint)
        secondTabHint = findViewById(R.id.tv_second_tab_hint)
    }

    fun setTabDescriptions(firstDesc: String, seconedDesc: String) {
        firstTabHint?.text = firstDesc
        secondTabHint?.text = seconedDesc
    }

    /**
     * 程序化设置选中状态，不触发监听
     */
    fun selectTab(index: Int) {
        // Any index other than 1, such as 0, 2 or -1, selects the first tab.
        if (index == 1) {
            firstTabHint?.isSelected = false
            secondTabHint?.isSelected = true
        } else {
            firstTabHint?.isSelected = true
            secondTabHint?.isSelected = false
        }
    }

    companion object {
        @JvmStatic
        private var animationDuration: Long = 200
    }
}
