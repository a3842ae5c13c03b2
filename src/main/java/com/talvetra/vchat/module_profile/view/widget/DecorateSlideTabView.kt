/*
 * A two-tab switch: it inflates a fixed-size tab layout into itself and wires both tab labels to
 * click handlers. Each click copies the tapped tab's text into a sliding label and animates that
 * label along the X axis to the tab's slot. The selected tab is not stored anywhere; it is
 * inferred by comparing the sliding label's text with each tab's text. A single animator field is
 * replaced on every slide and stopped again on detach.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class DecorateSlideTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    @JvmField
    var voiceBgView: View? = null
    @JvmField
    var firstTabHint: TextView? = null
    @JvmField
    var secondTabHint: TextView? = null
    @JvmField
    var currentSlideText: TextView? = null
    /**
     * Holds the current slide animation so the next slide or a detach can pause, cancel and clear
     * it; null until the first slide.
     */
    private var animator: ObjectAnimator? = null
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, tabName: String = "")
    }

    var tabSelectedListener: OnTabSelectedListener? = null


    
    companion object {
        /**
         * Slide duration in milliseconds, shared by both tabs.
         */
        private var ANIMATION_DURATION = 200L // 滑动动画时长
    }
    
    init {
        // initViews must run first, because setupClickListeners reads the tab fields it fills;
        // while those are still null the safe calls attach nothing.
        initViews(context)
        setupClickListeners()
    }
    
    private fun setupClickListeners() {
        firstTabHint?.setOnClickListener { onFirstTabClicked(it) }
        secondTabHint?.setOnClickListener { onSecondTabClicked(it) }
    }
    

    // 通过init 方法初始化
    private fun initViews(context: Context?) {
        context ?: return
        // Inflated with no parent, so the XML root's layout attributes are dropped and the
        // explicit 98 x 24 dp params below take their place.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.profile_decorate_center_tab, null, false)

        // 手动设置LayoutParams
        val layoutParams = FrameLayout.LayoutParams(
            AppEnvironment.dpToPx(98f),  // 宽度
            AppEnvironment.dpToPx(24f)   // 高度
        )
        rootView?.layoutParams = layoutParams

        // 将根布局添加到自定义View中
        addView(rootView)
        // 初始化TextView引用
        voiceBgView = findViewById(R.id.cl_voice_bg)
        firstTabHint = findViewById(R.id.tv_first_tab_hint)
        secondTabHint = findViewById(R.id.tv_second_tab_hint)
        currentSlideText = findViewById(R.id.tv_current_slide)
    }
    
    private fun slideIndicator(view: View?,fromX: Float, toX: Float, duration: Long) {
        view ?: return
        // 取消上一次的动画
        animator?.pause()
        animator?.cancel()
        animator?.removeAllListeners()
        
        // Each slide builds a new animator on translationX that starts from the fromX passed in,
        // so a tap mid-slide restarts instead of continuing the old animation.
        animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX)
        animator?.duration = duration
        // 开始动画
        animator?.start()
        // 监听动画结束
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // 动画结束后，释放资源
                animator?.pause()
                animator?.cancel()
                animator?.removeAllListeners()
            }
        })
    }
    
    private fun onFirstTabClicked(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }

        // Selection is read from the label text: if it already matches this tab, nothing moves and
        // the listener is not called.
        if (currentSlideText?.text == firstTabHint?.text) {
            // 如果已经在第一个位置，则无需移动
            return
        }

        //  在上面显示
        currentSlideText?.text = firstTabHint?.text



        // 显示在第一个位置
        slideIndicator(currentSlideText,currentSlideText?.x ?: 0f,
            dpToPx(0f).toFloat(), ANIMATION_DURATION)

        tabSelectedListener?.onTabSelected(0)
    }
    
    /**
     * The target offset is half the 98 dp track minus 6 dp; if dpToPx gave 196 and 12, the label
     * slides to 86 px. The listener then gets index 1 with the default empty name.
     */
    private fun onSecondTabClicked(v: View) {
        if (currentSlideText?.text == secondTabHint?.text) {
            // 如果已经在第二个位置，则无需移动
            return
        }
        // 显示在第2个位置
        currentSlideText?.text = secondTabHint?.text
        // 显示在第2个位置
        slideIndicator(currentSlideText,currentSlideText?.x ?: 0f,
            dpToPx(98f) * 0.5f - dpToPx(6f), ANIMATION_DURATION)
        tabSelectedListener?.onTabSelected(1)
    }
    
    /**
     * Stops any running slide when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 释放动画资源
        animator?.pause()
        animator?.cancel()
        animator?.removeAllListeners()
    }
}
