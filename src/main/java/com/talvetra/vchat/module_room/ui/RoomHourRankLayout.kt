/*
 * Shows a vertical ticker of titles, one clickable marquee text view per non-empty title, all
 * stacked in one frame. setHourRankInfo rebuilds the children and calls startCycle, which shows
 * only the first title and starts two shared animators that take turns. The out animator holds a
 * title, slides it down by its own height and hides it. The in animator then drops the next child
 * from one height above into place. Each end handler starts the other animator on the next index,
 * wrapping to the first child, until the animators are cancelled or the view leaves the window.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.MarqueTextView
import com.talvetra.vchat.roomlink.room.entity.RoomActivityRankInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomHourRankLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These delegates let each animator's end handler start the other half of the cycle on
         * index i.
         */
        fun showChildAt(layout: RoomHourRankLayout, i: Int): Unit? {
            return layout.animateInChild(i)
        }

        fun hideChildAt(layout: RoomHourRankLayout, i: Int): Unit? {
            return layout.animateOutChild(i)
        }

        /**
         * Moves the view down in proportion to the animated value: for a 66 px view, 0.5 gives
         * translationY 33 and 1 gives a full height below its slot; a non-Float value counts as 0.
         */
        private fun updateOutTranslation(view: View?, animator: ValueAnimator) {
            if (view != null) {
                view.translationY = view.measuredHeight * ((animator.animatedValue as? Float) ?: 0f)
            }
        }

        /**
         * Works like updateOutTranslation but upward: the in animator's values 1 to 0 take a 66 px
         * view from -66 to 0, its resting slot.
         */
        private fun updateInTranslation(view: View?, animator: ValueAnimator) {
            if (view != null) {
                view.translationY = -view.measuredHeight * ((animator.animatedValue as? Float) ?: 0f)
            }
        }
    }

    /**
     * There is one shared animator of each kind per layout, built on first use and re-bound to
     * whichever child it moves.
     */
    private val animateOut: Lazy<ValueAnimator?> = lazy(AnimateOutInitializer::invoke)
    private val animateIn: Lazy<ValueAnimator?> = lazy(AnimateInInitializer::invoke)

    fun setHourRankInfo(info: RoomActivityRankInfo?) {
        this.removeAllViews()


        if (info?.titles.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        info?.let {
            for (titleItem in it.titles) {
                if (titleItem.isEmpty()) {
                    continue
                }

                val textView = MarqueTextView(context)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_title_voice_rank_left_icon,0,0,0)
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"))
                // Marquee ellipsizing with repeat limit -1 keeps titles wider than the 110 dp cap
                // scrolling without stopping.
                textView.setMarqueeRepeatLimit(-1)
                textView.setGravity(Gravity.CENTER_VERTICAL)
                textView.setPadding(UiUtils.dpToPx(6), 0, UiUtils.dpToPx(10), 0)
                textView.setSingleLine(true)
                textView.setTextColor(TextFormatUtils.parseColor(titleItem[0].color))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(10).toFloat())
                textView.setMaxWidth(UiUtils.dpToPx(110))
                textView.setLayoutParams(FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DeviceInfo.dpToPx(22.0f)))
                val spannableStringBuilder = SpannableStringBuilder()
                // The builder is empty, so length is 0 and the span covers all of the appended
                // text.
                val length = spannableStringBuilder.length
                spannableStringBuilder.append(titleItem[0].text)
                if (!TextUtils.isEmpty(titleItem[0].color)) {
                    spannableStringBuilder.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(titleItem[0].color)), length, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                textView.text = spannableStringBuilder
                textView.setBackgroundResource(R.drawable.room_title_voice_rank_bg)

                // The action string is stored in the view's tag so the click lambda can read it
                // back from v.
                textView.tag  = titleItem[0].gotoAction
                textView.setOnClickListener { v->
                    if(DoubleClickInterceptor.isNoDoubleClick(v)){
                        ServiceManager.gotoHelperService?.gotoPage(v.context, v.tag as? String)
                    }
                }
                // Every view after the first starts hidden, so only one title shows before the
                // cycle begins.
                if (childCount > 0) {
                    textView.visibility = INVISIBLE
                }
                addView(textView)
            }

            startCycle()
            return



        }

    }

    private fun startCycle() {
        // Any loop left running by an earlier setHourRankInfo call is stopped first, because both
        // animators are shared.
        cancelAnimators()
        val count = this.childCount
        if (count == 0) {
            return
        } else if (count == 1) {
           this.getChildAt(0)?.visibility = View.VISIBLE
            return
        }
        // The first child is reset to its slot, since a cancelled slide can leave its translation
        // offset, and the rest are hidden.
        for (i in 0 until count) {
            if (i == 0) {
                this.getChildAt(i)?.apply {
                    visibility = View.VISIBLE
                    translationY = 0f
                }
            } else {
                this.getChildAt(i)?.visibility = View.INVISIBLE
            }
        }
        // Posting the first slide-out to a later message lets the new children be laid out before
        // measuredHeight feeds the translation.
        this.post{
            this.animateOutChild(0)
        }

    }

    private fun getAnimateOut(): ValueAnimator? {
        return animateOut.value
    }

    private fun getAnimateIn(): ValueAnimator? {
        return animateIn.value
    }

    private fun animateOutChild(c: Int) {
        val b = this.getChildAt(c)
        // Listeners from the previous run are cleared so the shared animator moves only child c
        // and fires only this end handler.
        getAnimateOut()?.removeAllUpdateListeners()

        getAnimateOut()?.removeAllListeners()
        getAnimateOut()?.addUpdateListener {RoomHourRankLayout.updateOutTranslation(b, it) }
        getAnimateOut()?.addListener( object : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator?) {

            }

            override fun onAnimationEnd(animator: Animator?) {
                if (!this@RoomHourRankLayout.isAttachedToWindow) {
                    return
                }
                b?.visibility = View.INVISIBLE
                // wrap around to the first child after the last one
                val i = if (c + 1 >= this@RoomHourRankLayout.childCount) 0 else c + 1
                // The incoming child is placed a full height above its slot to match the in
                // animator's first value of 1; with three children, c = 2 gives i = 0.
                this@RoomHourRankLayout.getChildAt(i)?.apply {
                    visibility = View.VISIBLE
                    translationY = -measuredHeight.toFloat()
                }
                RoomHourRankLayout.showChildAt(this@RoomHourRankLayout, i)
            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationRepeat(animator: Animator?) {

            }

        })
        getAnimateOut()?.start()
    }

    private fun animateInChild(b: Int) {
        val childAt = this.getChildAt(b)
        getAnimateIn()?.removeAllUpdateListeners()

        getAnimateIn()?.removeAllListeners()
        getAnimateIn()?.addUpdateListener {RoomHourRankLayout.updateInTranslation(childAt, it) }
        getAnimateIn()?.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator?) {

            }

            override fun onAnimationEnd(animator: Animator?) {
               if(!this@RoomHourRankLayout.isAttachedToWindow){
                   return
               }
                // This restarts the out animator on the same index b, so that title holds for the
                // 1500 ms start delay before it leaves.
                RoomHourRankLayout.hideChildAt(this@RoomHourRankLayout, b)
            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationStart(animator: Animator?) {

            }

        })
        getAnimateIn()?.start()

    }

    private fun cancelAnimators() {
        // Both animators are cancelled and then stripped of listeners, so the next call to
        // animateOutChild or animateInChild starts them with only its own bindings.
        getAnimateIn()?.cancel()

        getAnimateOut()?.cancel()

        getAnimateIn()?.removeAllListeners()

        getAnimateIn()?.removeAllUpdateListeners()

        getAnimateOut()?.removeAllListeners()

        getAnimateOut()?.removeAllUpdateListeners()

    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop when the view leaves the window; the isAttachedToWindow checks in the end
        // handlers also guard this.
        cancelAnimators()
    }


}
