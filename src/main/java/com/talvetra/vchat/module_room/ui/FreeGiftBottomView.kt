/*
 * A free-gift control that switches between two states. The countdown state shows a circular
 * progress bar and a gray image. The ready state shows a background image and plays a PAG
 * animation. startCountdown builds a linear progress animation whose listener shows the countdown
 * views when it starts and the ready views when it ends, so the animation's timing drives what is
 * visible. showPagView also resets the progress bar so a later countdown starts empty.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.galravan.mdlog.MDLog
import com.talvetra.vchat.module_room.R
import kotlin.math.ceil
import org.libpag.PAGView

class FreeGiftBottomView(context: Context,attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private var progressBar: CircleProgressBarView? = null
    private var pagView: PAGView? = null
    private var bgImage: ImageView? = null
    private var grayImage:ImageView? = null
    init {
        initViews(getContext())
    }

    private fun initViews(context: Context?) {
        // If this returns, nothing is inflated and every view field stays null, so every later
        // call does nothing.
        context?:return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.bottom_room_free_gift_view, null, false)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        view?.layoutParams = params
        addView(view)
        grayImage = findViewById(R.id.iv_free_gift_gray)
        progressBar = findViewById(R.id.cpb_free_gift)
        pagView = findViewById(R.id.pag_free_gift)
        bgImage = findViewById(R.id.bg_free_gift)
    }

    /**
     * endTime is an absolute millisecond time compared with System.currentTimeMillis. If it is
     * 5000 ms ahead, diff is 5000 and a started countdown runs 5 s. A null endTime becomes 0,
     * which makes diff negative.
     */
    fun startCountdown(countTime: Int?, endTime: Long?, isStart: Boolean) {
        progressBar?.let {
            val progressTime = countTime?.toLong() ?: 0L
            val remainTime = endTime ?: 0L
            val diff = ceil((remainTime - System.currentTimeMillis()).toDouble()).toLong()
            val listener: Animation.AnimationListener = object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    showProgressView()
                }

                override fun onAnimationEnd(animation: Animation) {
                    showPagView()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
            if (isStart) {
                // When started, an end time already reached skips the countdown and goes straight
                // to the ready state; otherwise the animation runs only for the time left.
                if (diff > 0) {
                    MDLog.i("xxx:","remainTime:${diff}countTime:${progressTime}")
                    val anim = it.CircleProgressAnimation()
                    anim.interpolator = LinearInterpolator()
                    anim.duration = diff
                    anim.setAnimationListener(listener)
                    progressBar?.playProgressAnimation(anim, diff, progressTime)
                } else {
                    showPagView()
                }
            } else {
                // When not started, the animation runs for the full countTime, and -1 is passed
                // where the started branch passes countTime.
                val anim = it.CircleProgressAnimation()
                anim.interpolator = LinearInterpolator()
                anim.duration = progressTime
                anim.setAnimationListener(listener)
                progressBar?.playProgressAnimation(anim, diff, -1)
            }
        }

    }

    /**
     * Returns the PAG view typed as a plain View; it is null only if initViews returned early.
     */
    fun getSvgaFreedGift(): View? {
        return pagView
    }

    private fun showProgressView() {
        progressBar?.visibility = View.VISIBLE
        grayImage?.visibility = View.VISIBLE
        pagView?.visibility = View.GONE
        bgImage?.visibility = View.GONE
    }

    private fun showPagView() {
        progressBar?.visibility = View.GONE
        grayImage?.visibility = View.GONE
        pagView?.visibility = View.VISIBLE
        bgImage?.visibility = View.VISIBLE
        // Each switch to the ready state reloads the asset path and restarts playback from the
        // beginning.
        pagView?.setPath("assets://pag/free_gift.pag")
        pagView?.setRepeatCount(0)
        pagView?.play()
        progressBar?.resetProgress()
    }
}
