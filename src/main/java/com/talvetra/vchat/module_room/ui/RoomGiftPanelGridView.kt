/*
 * Draws a gift-sending overlay on top of the grid's children: a background badge with a gift-count
 * label, a small countdown badge with its time text, and expanding ring animations. A
 * java.util.Timer runs the countdown off the UI thread, updating the time text and posting
 * redraws, then switches to the UI thread to hide the overlay and fire the finish listener once.
 * Value-animator listeners write a scale and an overlay alpha into fields that dispatchDraw reads,
 * and the newest ring animator's progress can replace that scale. The ring lists are guarded by
 * synchronized blocks, and onDetachedFromWindow cancels the animators, strips their listeners and
 * empties both lists.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class RoomGiftPanelGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {

    /**
     * Seconds left; the timer thread reads and decrements it without a lock.
     */
    private var countDown = 3

    private var countDownTimer: Timer? = null

    private var countDownFinishListener: CountDownFinishListener? = null
    /**
     * When set, the end of an animation restarts the countdown through animatorListener.
     */
    private var restartPending = false

    /**
     * Target of both update listeners; while null, only the overlay's own scale and alpha change.
     */
    private var animatedView: View? = null

    /**
     * Gates all overlay drawing in dispatchDraw; cleared when the countdown finishes or the view
     * detaches.
     */
    private var showing = false
    private var animationEnded = false




    private val scaleUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val scale = animation?.animatedValue as Float
        animatedView?.scaleX = scale
        animatedView?.scaleY = scale
    }
    /**
     * Unlike scaleUpdateListener, this one also sets the overlay scale and alpha, then schedules a
     * redraw.
     */
    private val alphaUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val alpha = animation?.animatedValue as Float
        animatedView?.scaleX = alpha
        animatedView?.scaleY = alpha
        scale = alpha

        // Maps the last fifth of the animated range to 0..255: 0.8 gives 0, 0.9 gives 127 and 1.0
        // gives 255.
        overlayAlpha = ((alpha - 0.8f) / 0.2f * (255)).toInt()
        ViewCompat.postInvalidateOnAnimation(this@RoomGiftPanelGridView)
    }


    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        // animationEnded is set before any restart, so it is already true when startCountDown
        // runs.
        override fun onAnimationEnd(animation: Animator?) {
            animationEnded = true

            if (restartPending) {
                startCountDown()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
        }

    }
    private val bounds = Rect()

    private var backgroundDrawable: Drawable? = null
    private var backgroundWidth = 0
    private var backgroundHeight = 0

    private var textPaint: TextPaint
    private var giftCountText: String = ""
    private var largeTextSize: Float = 0f
    private var mediumTextSize: Float = 0f
    private var smallTextSize: Float = 0f

    private var timeTextPaint: TextPaint

    private var timeBgWidth: Int = 0
    private var timeBackground: Drawable? = null
    private var timeText: String = ""
    private var timeBgHeight: Int = 0
    private var timeOffsetY: Int = 0
    private var timeOffsetX: Int = 0

    private var giftCountTextWidth: Float = 0f
    private var giftCountX: Float = 0f
    private var giftCountY: Float = 0f
    private var timeTextWidth: Float = 0f
    private var timeX: Float = 0f
    private var timeY: Float = 0f
    private var giftCountOffset: Int = 0

    init {
        // Sizes, colors and drawables are read once from app resources; the background badge is a
        // 64 dp square, and the time text has its own 11 dp paint.
        backgroundDrawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.send_gift_anim_bg)
        backgroundWidth = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_64_dp)
        backgroundHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_64_dp)

        largeTextSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_14_dp).toFloat()
        mediumTextSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_13_dp).toFloat()
        smallTextSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_12_dp).toFloat()

        textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = largeTextSize
        textPaint.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)

        timeBgWidth = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_32_dp)
        timeBackground = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.send_gift_anim_time_bg)
        timeBgHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_30_dp)
        timeOffsetY = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp)
        timeOffsetX = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_36_dp)
        timeTextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        timeTextPaint.style = Paint.Style.FILL
        timeTextPaint.textSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_11_dp).toFloat()
        timeTextPaint.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_fee300)

        giftCountOffset = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_47_dp)
    }

    fun setOnAnimationCountDownFinishListener(listener: CountDownFinishListener?) {
        countDownFinishListener = listener
    }



    /**
     * Picks a smaller text size as the count grows: 250 gets the 13 dp size, 1000 or more the 12
     * dp size, and anything under 100 (negatives too) the 14 dp size.
     */
    private fun setSendGiftCount(giftCount: Int) {
        giftCountText = "连送+" + giftCount
        if (giftCount in 100..999) {
            textPaint.textSize = mediumTextSize
        } else if (giftCount >= 1000) {
            textPaint.textSize = smallTextSize
        } else {
            textPaint.textSize = largeTextSize
        }
        giftCountTextWidth = textPaint.measureText(giftCountText)

        // Centers the label horizontally in the badge's current bounds: left 100, width 160 and
        // text width 60 give x = 150.
        giftCountX = backgroundDrawable!!.bounds.left + (backgroundDrawable!!.bounds.width() - giftCountTextWidth) / 2
    }

    /**
     * Centers the time text in the same background bounds as the count label, so those bounds must
     * be set before it is called.
     */
    private fun setTime(time: Int) {
        timeText = "" + time + "秒"
        timeTextWidth = timeTextPaint.measureText(timeText)

        timeX = backgroundDrawable!!.bounds.left + (backgroundDrawable!!.bounds.width() - timeTextWidth) / 2
    }


    private var initialCount = 3
    /**
     * Ticks at 0, 1000 and 2000 ms show 3, 2 and 1; the tick at 3000 ms finds 0 and finishes, so
     * the overlay closes after about three seconds.
     */
    private fun startCountDown() {
        countDown = initialCount
        setTime(countDown)
        // The old timer is cancelled first so a restart never leaves two timers decrementing the
        // same counter.
        countDownTimer?.cancel()
        countDownTimer = Timer()
        countDownTimer?.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread, not the UI thread, so the view is
                // only invalidated through ViewCompat.postInvalidateOnAnimation rather than drawn directly.
                if (countDown > 0) {
                    // 更新剩余时间文字
                    setTime(countDown)
                    ViewCompat.postInvalidateOnAnimation(this@RoomGiftPanelGridView)
                } else {
                    // 时间到，执行相应操作
                    countDownTimer?.cancel()
                    // Posted so the flag and the listener are handled on the UI thread; the
                    // listener is cleared after its one call and must be set again for the next
                    // round.
                    this@RoomGiftPanelGridView.post {
                        showing = false
                        ViewCompat.postInvalidateOnAnimation(this@RoomGiftPanelGridView)

                        countDownFinishListener?.onCountDownFinished()
                        countDownFinishListener = null
                    }
                }
                countDown--
            }
        }, 0, 1000)
    }

    override fun dispatchDraw(canvas: Canvas?) {

        super.dispatchDraw(canvas)

        // Children are already drawn by now, so the overlay always sits above the grid items.
        if (!showing || bounds.width() <= 0 || bounds.height() <= 0) {
            return
        }

        val centerX = bounds.centerX().toFloat()
        val centerY = bounds.centerY().toFloat()

        // With no ring animators this is 1f and the scale from alphaUpdateListener stands;
        // otherwise the newest ring's progress replaces it, unless that progress is exactly 1.
        val gm = getContinueBorderAnimatorScale()
        if (gm != 1f) {
            scale = gm
        }

        canvas?.save()
        canvas?.scale(scale, scale, centerX, centerY)

        // Alpha is set again on every frame because the same drawables and paints are reused for
        // every draw.
        backgroundDrawable!!.alpha = overlayAlpha
        textPaint.alpha = overlayAlpha
        timeBackground!!.alpha = overlayAlpha
        timeTextPaint.alpha = overlayAlpha

        backgroundDrawable?.draw(canvas!!)
        canvas?.drawText(giftCountText, giftCountX, giftCountY, textPaint)
        timeBackground?.draw(canvas!!)
        canvas?.drawText(timeText, timeX, timeY, timeTextPaint)
        canvas?.restore()

        // Rings are drawn after restore, so the overlay scale does not reach them; each ring
        // applies its own.
        drawRings(canvas, centerX, centerY)

    }

    private var scale = 1f
    private var overlayAlpha = 0
    private var animatorSet: AnimatorSet? = null


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        showing = false
        animatorSet?.cancel()
        // Strips listeners from every child so the child animators no longer hold or call this
        // view's listeners after detach.
        animatorSet?.childAnimations?.apply {
            if (size > 0) {
                forEach {
                    it.removeAllListeners()
                    if (it is ValueAnimator) {
                        it.removeAllUpdateListeners()
                    }
                }
            }
        }
        animatorSet = null

        clearAnimators()
        clearAnimatorCache()
    }

    private val animators: MutableList<RingAnimator> = mutableListOf()

    private val animatorCache: LinkedList<RingAnimator> = LinkedList()


    /**
     * One expanding ring; it keeps its own radius, stroke, scale, alpha and progress and draws
     * itself only while its own animator set runs.
     */
    class RingAnimator() {

        private var radius = 0f
        private var paint: Paint? = null
        private var strokeWidth = 0f
        private var scale = 0f
        private var alpha = 0
        private var progress = 0f

        fun getProgress(): Float {
            return progress
        }

        private var animatorSet: AnimatorSet? = null


        fun drawRing(canvas: Canvas?, centerX: Float, centerY: Float) {
            // Nothing is drawn when the ring is fully transparent or its animator set is absent or
            // stopped.
            if (alpha <= 0 || animatorSet?.isRunning != true) {
                return
            }

            canvas?.save()
            canvas?.scale(scale, scale, centerX, centerY)

            paint?.alpha = this.alpha
            paint?.strokeWidth = this.strokeWidth

            // paint!! throws if a ring reaches this point before a paint is assigned.
            canvas?.drawCircle(centerX, centerY, radius, paint!!)
            canvas?.restore()
        }
    }

    /**
     * Reads the last-added ring under the list lock, since the list is also guarded in drawRings
     * and clearAnimators.
     */
    private fun getContinueBorderAnimatorScale(): Float {
        synchronized(animators) {
            if (animators.size <= 0) {
                return 1f
            }

            return animators[animators.size - 1].getProgress()
        }
    }

    interface CountDownFinishListener {
        fun onCountDownFinished()
    }


    /**
     * Iterates from the last index down to 0, so the ring at index 0 is painted last and ends up
     * on top.
     */
    private fun drawRings(canvas: Canvas?, centerX: Float, centerY: Float) {
        synchronized(animators) {
            for (i in animators.indices) {
                animators[animators.size - 1 - i].drawRing(canvas, centerX, centerY)
            }
        }
    }

    private fun clearAnimators() {
        synchronized(animators) {
            animators.clear()
        }
    }

    /**
     * Hands out the oldest cached ring for reuse, or null when the cache is empty.
     */
    private fun getContinueBorderAnimatorFromCache(): RingAnimator? {
        synchronized(animatorCache) {
            if (animatorCache.size > 0) {
                return animatorCache.pollFirst()
            }
            return null
        }

    }

    private fun clearAnimatorCache() {
        synchronized(animatorCache) {
            animatorCache.clear()
        }
    }
}
