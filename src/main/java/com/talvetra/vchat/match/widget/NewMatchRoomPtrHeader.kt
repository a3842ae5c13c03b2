/*
 * Acts as a pull-to-refresh header for the cube PtrFrameLayout, turning its refresh callbacks into
 * animationPercent values on a NewMatchRoomPtrAnimationView. When a refresh begins, its own 600 ms
 * animator feeds values from 0 to 1 straight through. Reset and completion cancel that animator
 * and return the shape to the resting dot.
 */
package com.talvetra.vchat.match.widget

import android.animation.ValueAnimator
import android.content.Context
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.indicator.PtrIndicator

class NewMatchRoomPtrHeader(context: Context) : FrameLayout(context), PtrUIHandler {

    private val valueAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f)
    }
    private val animationView: NewMatchRoomPtrAnimationView by lazy {
        NewMatchRoomPtrAnimationView(context)
    }

    /**
     * Forwards the text to the animation view, creating that view on first use.
     */
    fun setLoadingRefreshText(loadingRefreshText: String?) {
        animationView.loadingRefreshText = loadingRefreshText
    }


    override fun onUIReset(frame: PtrFrameLayout?) {
        valueAnimator.cancel()
        animationView.animationPercent = 0f
        ViewCompat.postInvalidateOnAnimation(animationView)
    }

    /**
     * Unlike startAnimation, this path adds no visibility listener and no 0.4 scaling, so the
     * whole 600 ms covers the circle growth, the bar stretch and the text fade.
     */
    override fun onUIRefreshBegin(frame: PtrFrameLayout?) {
        valueAnimator.cancel()
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
        valueAnimator.duration = 600L
        valueAnimator.addUpdateListener { valueAnimator ->
            animationView.animationPercent = valueAnimator.animatedValue as Float
            ViewCompat.postInvalidateOnAnimation(animationView)
        }
        valueAnimator.start()
    }

    /**
     * Same steps as onUIReset, so finishing a refresh snaps straight back to the dot.
     */
    override fun onUIRefreshComplete(frame: PtrFrameLayout?) {
        valueAnimator.cancel()
        animationView.animationPercent = 0f
        ViewCompat.postInvalidateOnAnimation(animationView)
    }

    override fun onUIPositionChange(frame: PtrFrameLayout?, isUnderTouch: Boolean, status: Byte, ptrIndicator: PtrIndicator?) {

    }

    override fun onUIRefreshPrepare(frame: PtrFrameLayout?) {

    }
}
