/*
 * Builds a two-tab switch from an inflated layout, where one sliding label takes the selected
 * tab's text and is moved by a translationX animation. Tab taps and selectTab both set that
 * label's text and slide it to 0 for the first tab, or to half the width minus a margin for the
 * second. Only taps notify tabSelectedListener. viewWidth starts as a 98dp estimate and is
 * replaced by the real width on every layout. A single animator is kept and cancelled before each
 * new slide and on detach.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.util.DoubleClickInterceptor

class CommonDecorateSlideTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {


    @JvmField
    var voiceBgView: View?= null
    @JvmField
    var firstTabHint: TextView?= null
    @JvmField
    var secondTabHint: TextView?= null
    @JvmField
    var currentSlideView: TextView?= null
    private var slideAnimator : ObjectAnimator?= null
    var tabSelectedListener : TabSelectedListener?= null


    /**
     * E.g. a laid-out width of 196 px and a margin of 4 px put the second-tab position at
     * 196*0.5-4 = 94 px.
     */
    var viewWidth: Float = 0f
    var viewEndMargin: Float = 0f
    var currentIndex = 0



    init {
        initViews(context)
        bindTabClicks()
    }

    private fun bindTabClicks() {
        firstTabHint?.setOnClickListener { view ->
            if (DoubleClickInterceptor.isNoDoubleClick(view).not()) {
                return@setOnClickListener
            }
            // Equal text marks the tab as already selected, so tapping it again does nothing.
            if (currentSlideView?.text == firstTabHint?.text) return@setOnClickListener
            currentSlideView?.text = firstTabHint?.text
            animateSlide(currentSlideView, currentSlideView?.x ?: 0f,dpToPx(0f).toFloat(), animationDuration)
            // Only the position is passed; the text parameter is left at its default.
            tabSelectedListener?.selectedInfo(0)
        }
        secondTabHint?.setOnClickListener { view ->
            if (currentSlideView?.text == secondTabHint?.text) return@setOnClickListener
            currentSlideView?.text = secondTabHint?.text
            animateSlide(currentSlideView, currentSlideView?.x ?: 0f,viewWidth * 0.5f - viewEndMargin, animationDuration)
            tabSelectedListener?.selectedInfo(1)
        }
    }

    /**
     * Sets state without notifying the listener and without the same-tab check, so it animates
     * even when that tab is already shown; currentIndex is updated only here.
     */
    fun selectTab(index: Int) {
        currentIndex = index
        if(index == 1){
            currentSlideView?.text = secondTabHint?.text
            animateSlide(currentSlideView, currentSlideView?.x ?: 0f,viewWidth * 0.5f - viewEndMargin, animationDuration)

        }else{
            currentSlideView?.text = firstTabHint?.text
            animateSlide(currentSlideView, currentSlideView?.x ?: 0f,dpToPx(0f).toFloat(), animationDuration)

        }
    }

    private fun animateSlide(view: View?, form: Float, to: Float, duration: Long) {
        if(view == null) return
        this.slideAnimator?.pause()
        this.slideAnimator?.cancel()
        // The old animator and its listeners are cleared first so a previous slide stops before
        // the next one starts.
        this.slideAnimator?.removeAllListeners()
        this.slideAnimator = ObjectAnimator.ofFloat(view,"translationX",form,to)
        this.slideAnimator?.duration = duration
        this.slideAnimator?.start()
        this.slideAnimator?.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                slideAnimator?.pause()
                slideAnimator?.cancel()
                slideAnimator?.removeAllListeners()
            }
        })
    }

    /**
     * Stops any running slide when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        slideAnimator?.pause()
        slideAnimator?.cancel()
        slideAnimator?.removeAllListeners()
    }

    private fun initViews(context: Context?) {
        if(context == null) return
        viewWidth = DisplayUtils2.dpToPx(98f , context)
        viewEndMargin = DisplayUtils2.dpToPx(2f , context)
        // Inflated without a parent and added with wrap-content width and 24dp height; the
        // findViewById calls then search this added subtree.
        val inflateView = LayoutInflater.from(context).inflate(R.layout.profile_decorate_common_tab,
            null,false)
        val layoutParams =  FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            AppEnvironment.dpToPx(24f)
        )
        inflateView?.layoutParams = layoutParams
        addView(inflateView)
        voiceBgView = findViewById(R.id.cl_voice_bg)
        firstTabHint = findViewById(R.id.tv_first_tab_hint)
        secondTabHint = findViewById(R.id.tv_second_tab_hint)
        currentSlideView = findViewById(R.id.tv_current_slide)



    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Replaces the 98dp estimate with the actual width, which the second-tab target depends
        // on.
        this.viewWidth = this.width * 1f

    }
    /**
     * The sliding label's text isn't changed here, so it shows a new hint only after a tab is
     * selected.
     */
    fun setTabHints(firstDesc:String,seconedDesc:String){
        firstTabHint?.text = firstDesc
        secondTabHint?.text = seconedDesc
    }
    interface TabSelectedListener{
        fun selectedInfo(position: Int, text: String = "")
    }
    companion object{
        /**
         * Shared by every instance: 200 ms per slide.
         */
        private var animationDuration = 200L

    }

}
