package com.talvetra.vchat.match.customview


import com.talvetra.vchat.match.R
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
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * A two-tab toggle in which one sliding TextView copies the chosen tab's text and moves along
 * translationX between 0 (first tab) and half the view's width (second tab).
 */
class VoiceSlideTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 语音条背景 */
    var voiceBackground: View? = null

    /** 第一个 Tab 提示 TextView */
    var firstTabHint: TextView? = null

    /** 第二个 Tab 提示 TextView */
    var secondTabHint: TextView? = null

    /** 滑动的 TextView */
    var currentSlideView: TextView? = null

    /** 动画 Animator */
    private var slideAnimator: ObjectAnimator? = null

    /** 动画时长（毫秒） */
    private val slideDuration = 200L

    /** tab 切换监听 */
    var tabSelectedListener: TabSelectedListener? = null

    /**
     * Position 0 means the first tab and 1 the second; the click handlers here pass no text, so
     * listeners receive the default.
     */
    interface TabSelectedListener {
        /** text 可选，默认空串 */
        fun onTabSelected(position: Int, text: String = "")
    }

    init {
        initViews(context)
        // Must run after initViews, because the listeners attach to views looked up there; if
        // context was null, those fields stay null and clicks do nothing.
        bindClickListeners()
    }

    private fun initViews(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context).inflate(R.layout.match_inflate_voice_tab, null, false)
        val params = FrameLayout.LayoutParams(
            AppEnvironment.dpToPx(146f), AppEnvironment.dpToPx(40f)
        )
        view?.layoutParams = params
        // The findViewById lookups below can only find the inflated children once this addView has
        // run.
        addView(view)
        voiceBackground = findViewById(R.id.cl_voice_bg)
        firstTabHint = findViewById(R.id.tv_first_tab_hint)
        secondTabHint = findViewById(R.id.tv_second_tab_hint)
        currentSlideView = findViewById(R.id.tv_current_slide)
    }

    private fun bindClickListeners() {
        firstTabHint?.setOnClickListener {
            onFirstTabClick(it)
        }
        secondTabHint?.setOnClickListener {
            onSecondTabClick()
        }
    }

    /**
     * Cancels any running slide first so two animators never drive translationX at once; the new
     * slide starts from the given value, not from the view's current position.
     */
    private fun animateSlide(view: View?, from: Float, to: Float, duration: Long) {
        view?.let {
            slideAnimator?.cancel()
            slideAnimator = ObjectAnimator.ofFloat(it, "translationX", from, to)
            slideAnimator?.setDuration(duration)
            slideAnimator?.start()
            slideAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    animator.pause()
                    animator.cancel()
                    animator.removeAllListeners()
                }
            })
        }
    }

    private fun onFirstTabClick(clickedView: View) {
        // The click is dropped when the interceptor reports a repeated click.
        if (!DoubleClickInterceptor.isNoDoubleClick(clickedView))
        {
            return
        }
        // Selection is inferred by comparing texts, so clicking the tab already shown on the
        // slider does nothing and does not notify the listener.
        if (currentSlideView?.text == firstTabHint?.text) {
            return
        }
        currentSlideView?.text = firstTabHint?.text
        // For example, at a width of 146dp the slider moves from 73dp back to 0.
        animateSlide(currentSlideView, width * 0.5f, 0f, slideDuration)
        tabSelectedListener?.onTabSelected(0)
    }

    private fun onSecondTabClick() {
        if (currentSlideView?.text == secondTabHint?.text) {
            return
        }
        // The slider moves right by half the width, to the second tab's position.
        currentSlideView?.text = secondTabHint?.text
        animateSlide(currentSlideView, 0f, width * 0.5f, slideDuration)
        tabSelectedListener?.onTabSelected(1)
    }

    override fun onDetachedFromWindow() {
        // Stops the slide animation when the view leaves the window, so the animator is not left
        // running.
        super.onDetachedFromWindow()
        slideAnimator?.pause()
        slideAnimator?.cancel()
        slideAnimator?.removeAllListeners()
    }

    // 外部可主动设置描述文本
    fun setTabDescriptions(firstDesc: String, seconedDesc: String) {
        // The slider's text is not updated here, so it keeps the old label until the next
        // selection.
        firstTabHint?.text = firstDesc
        secondTabHint?.text = seconedDesc
    }
    // 外部可主动调用状态切换
    fun selectTab(index: Int) {
        // Unlike a click, this always animates, even when the tab is already selected, and it
        // never notifies the listener; any index other than 1, such as 0, 2 or -1, selects the
        // first tab.
        when (index) {
            1 -> {
            currentSlideView?.text = secondTabHint?.text
            animateSlide(currentSlideView, 0f, width * 0.5f, slideDuration)
            }
            else -> {
            currentSlideView?.text = firstTabHint?.text
            animateSlide(currentSlideView, width * 0.5f, 0f, slideDuration)
            }
        }
    }
}
