/*
 * Draws an animated ripple of two filled circles centred on an anchor view that shares the parent,
 * driven by a looping animator. initAttributes reads the radii and colors and builds the paint and
 * a 10-second linear 0-to-1 animator. The update listener stores each value and requests a redraw,
 * and dispatchDraw turns that fraction into two circles half a cycle apart. The animation starts
 * on attach and on the activity's resume. It stops, with the fraction reset to 0, on pause and on
 * detach, and lifecycle events arrive only when the context is a FragmentActivity.
 */
package com.talvetra.vchat.module_im.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class LoveMatchChatLocationView(context: Context?, attrs: AttributeSet?) :
    View(context, attrs),
    LifecycleObserver {

    /**
     * 锚点控件
     */
    private var anchorView: View? = null

    /**
     * Resource id of the anchor, looked up in this view's parent. With 0 the offsets stay 0, so
     * the circles are centred on this view's top-left corner.
     */
    private var anchorViewId = 0

    /**
     * 锚点中心相较于自身的位置
     */
    private var anchorOffsetX = 0
    private var anchorOffsetY = 0
    private var innerCircleColor = 0
    private var innerCircleRadius = 0
    private var outerCircleColor = 0
    private var outerCircleRadius = 0
    private var rippleStartColor = 0
    private var rippleMiddleColor = 0
    private var rippleEndColor = 0
    private var rippleStartRadius = 0
    private var rippleMiddleRadius = 0
    private var rippleEndRadius = 0

    /**
     * 绘制区域向内部偏移一点
     */
    private var clipInset = 0
    private var innerRadius = 0f
    private var outerRadius = 0f
    private var radiusRange = 0f
    private var paint: Paint? = null
    private var animator: ValueAnimator? = null
    /**
     * Current animator value in 0..1. stopAnimation resets it to 0, so a stopped view draws its
     * circles at the phase-0 and phase-0.5 sizes.
     */
    private var animatedFraction = 0f
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animator ->

        if (PatchProxy.proxy(
                arrayOf<Any?>(this@LoveMatchChatLocationView, animator), null,
                changeQuickRedirect, true, 38363,
                arrayOf<Class<*>>(LoveMatchChatLocationView::class.java, ValueAnimator::class.java), Void.TYPE
            ).isSupported
        ) return@AnimatorUpdateListener

        // The cast holds because the animator is built with ofFloat. postInvalidateOnAnimation
        // schedules the redraw for the next frame instead of drawing at once.
        animatedFraction = animator.animatedValue as Float
        ViewCompat.postInvalidateOnAnimation(this@LoveMatchChatLocationView)
    }

    init {
        initAttributes(context, attrs, 0, 0)
    }

    private fun initAttributes(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context, attrs, defStyleAttr, defStyleRes), this,
                changeQuickRedirect, false, 38352,
                arrayOf<Class<*>>(
                    Context::class.java,
                    AttributeSet::class.java,
                    Int::class.java,
                    Int::class.java
                ), Void.TYPE
            ).isSupported
        ) return

        // Without attrs the method returns before paint and animator are created, so dispatchDraw
        // draws nothing of its own and startAnimation does nothing.
        if (context == null || attrs == null) {
            return
        }
        context.obtainStyledAttributes(
            attrs,
            R.styleable.LoveMatchChatLocationView,
            defStyleAttr,
            defStyleRes
        ).apply {
            anchorViewId =
                getResourceId(R.styleable.LoveMatchChatLocationView_ripple_anchor_view_id, 0)
            innerCircleColor =
                getColor(R.styleable.LoveMatchChatLocationView_inner_circle_color, 0)
            innerCircleRadius = getDimensionPixelSize(
                R.styleable.LoveMatchChatLocationView_inner_circle_radius,
                0
            )
            outerCircleColor =
                getColor(R.styleable.LoveMatchChatLocationView_outer_circle_color, 0)
            outerCircleRadius = getDimensionPixelSize(
                R.styleable.LoveMatchChatLocationView_outer_circle_radius,
                0
            )
            rippleStartColor =
                getColor(R.styleable.LoveMatchChatLocationView_ripple_start_color, 0)
            rippleStartRadius = getDimensionPixelSize(
                R.styleable.LoveMatchChatLocationView_ripple_start_radius,
                0
            )
            rippleMiddleColor =
                getColor(R.styleable.LoveMatchChatLocationView_ripple_middle_color, 0)
            rippleMiddleRadius = getDimensionPixelSize(
                R.styleable.LoveMatchChatLocationView_ripple_middle_radius,
                0
            )
            rippleEndColor =
                getColor(R.styleable.LoveMatchChatLocationView_ripple_end_color, 0)
            rippleEndRadius = getDimensionPixelSize(
                R.styleable.LoveMatchChatLocationView_ripple_end_radius,
                0
            )
            // The typed array is recycled only after every attribute has been read, since it must
            // not be read after recycle.
            recycle()
        }
        // Pixel size of a dimension resource; dispatchDraw clips that many pixels off each side.
        clipInset =
            context.resources.getDimensionPixelSize(R.dimen.dimens_0_5_dp)
        radiusRange =
            (rippleEndRadius - rippleMiddleRadius + rippleStartRadius).toFloat()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.apply {
            style = Paint.Style.FILL
        }
        // One cycle lasts 10 s and restarts from 0 forever, so each ripple grows through its whole
        // range once every 10 s and then jumps back.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 10_000L
        animator?.interpolator = LinearInterpolator()
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.repeatCount = ValueAnimator.INFINITE
    }

    /**
     * 计算半径
     *
     * @param value fraction
     * @return radius
     */
    private fun calculateRadius(value: Float): Float {
        // The radius grows from 0.8x to 1x innerCircleRadius over the first 5% of the phase, then
        // linearly to 5x at phase 1. For example, with innerCircleRadius 10 px, phase 0.5 gives 10
        // × (1 + 0.45/0.95 × 4) ≈ 28.9 px.
        if (value <= 0.05f) {
            return innerCircleRadius * (0.8f + (value / 0.05f) * 0.20f)
        }
        return innerCircleRadius * (1f + ((value - 0.05f) / 0.95f) * 4f)
    }

    /**
     * Chooses the fraction passed to ColorParser.blendColor with rippleStartColor and
     * rippleMiddleColor. The fraction rises from 0 to 1 over phases 0 to 0.05, falls linearly back
     * to 0 by phase 0.8, and stays 0 after that; for example, phase 0.425 gives 1 - 0.375/0.75 =
     * 0.5.
     */
    private fun calculateColor(value: Float): Int {

        val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(value), this,
                changeQuickRedirect, false, 38355,
                arrayOf<Class<*>>(java.lang.Float.TYPE), Int::class.java
            )
        if (result.isSupported) return result.result as Int

        return when {
            value <= 0.05f -> {
                ColorParser.blendColor(rippleStartColor, rippleMiddleColor, (value / 0.05f))
            }
            value >= 0.80f -> {
                ColorParser.blendColor(rippleStartColor, rippleMiddleColor, 0f)
            }
            else -> {
                ColorParser.blendColor(
                    rippleStartColor,
                    rippleMiddleColor,
                    1 - ((value - 0.05f) / 0.75f)
                )
            }
        }
    }

    private fun updateAnchorPosition() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38354,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return

        // The anchor is found once through the parent and then cached. If the parent is not a
        // ViewGroup or holds no view with that id, the lookup repeats on every draw.
        if (anchorView == null && anchorViewId != 0) {
            (parent as? ViewGroup)?.findViewById<View>(anchorViewId)?.let {
                anchorView = it
            }
        }
        anchorView?.let {
            // Each offset is the anchor's centre minus this view's left or top, which gives the
            // centre in this view's coordinates when both views share the parent. For example, an
            // anchor at left 100 with width 40 and this view at left 80 gives 100 + 20 - 80 = 40.
            anchorOffsetX = (it.measuredWidth shr 1) + it.left - left
            anchorOffsetY = (it.measuredHeight shr 1) + it.top - top
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(canvas), this,
                changeQuickRedirect, false, 38356,
                arrayOf<Class<*>>(Canvas::class.java), Void.TYPE
            ).isSupported
        ) return

        super.dispatchDraw(canvas)
        val p = paint ?: return
        p.apply {
            // The clip is set before the circles are drawn, so they stop clipInset pixels inside
            // every edge.
            canvas?.clipRect(
                clipInset, clipInset,
                measuredWidth - clipInset,
                measuredHeight - clipInset
            )

            updateAnchorPosition()

            // Both branches draw the ripple with the smaller phase first and the ripple half a
            // cycle ahead after it, so the larger circle is painted over the smaller one. At
            // fraction 0.7 the phases are 0.2 and 0.7.
            if (animatedFraction < 0.5f) {
                innerRadius = calculateRadius(animatedFraction)
                color = calculateColor(animatedFraction)
                canvas?.drawCircle(
                    anchorOffsetX.toFloat(),
                    anchorOffsetY.toFloat(),
                    innerRadius,
                    this
                )
                outerRadius = calculateRadius(animatedFraction + 0.5f)
                color = calculateColor(animatedFraction + 0.5f)
                canvas?.drawCircle(
                    anchorOffsetX.toFloat(),
                    anchorOffsetY.toFloat(),
                    outerRadius,
                    this
                )
            } else {
                innerRadius = calculateRadius(animatedFraction - 0.5f)
                color = calculateColor(animatedFraction - 0.5f)
                canvas?.drawCircle(
                    anchorOffsetX.toFloat(),
                    anchorOffsetY.toFloat(),
                    innerRadius,
                    this
                )
                outerRadius = calculateRadius(animatedFraction)
                color = calculateColor(animatedFraction)
                canvas?.drawCircle(
                    anchorOffsetX.toFloat(),
                    anchorOffsetY.toFloat(),
                    outerRadius,
                    this
                )
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private fun onActivityOnResume() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38357,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return
        startAnimation()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onActivityOnPause() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38358,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return

        stopAnimation()
        // After the cancel, this redraw shows the reset fraction instead of the last animated
        // frame.
        ViewCompat.postInvalidateOnAnimation(this)
    }


    private fun startAnimation() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38359,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return

        animator?.apply {
            // This check stops a running animator from being started again or getting a second
            // update listener when both attach and resume call this method.
            if (!isRunning || !isStarted) {
                addUpdateListener(updateListener)
                start()
            }
        }
    }

    private fun stopAnimation() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38360,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return

        animator?.apply {
            // Removing every listener pairs with startAnimation, which adds the listener again on
            // each start.
            removeAllUpdateListeners()
            cancel()
        }
        animatedFraction = 0f
    }

    override fun onAttachedToWindow() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38361,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return

        // The view joins the activity lifecycle only when its context is a FragmentActivity;
        // otherwise the animation runs only from attach to detach.
        super.onAttachedToWindow()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
        startAnimation()
    }

    override fun onDetachedFromWindow() {

        if (PatchProxy.proxy(
                arrayOf<Any?>(), this,
                changeQuickRedirect, false, 38362,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) return
        // The observer is removed on detach, so the activity no longer calls back into a view that
        // is off screen.
        super.onDetachedFromWindow()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
        stopAnimation()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
