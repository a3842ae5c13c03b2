/*
 * Shows a full-screen, dimmed, focusable popup that places one bobbing guide view near an anchor
 * view on screen. showOrderGuide puts the order guide above the anchor set by setAnchors, animates
 * it until dismissal and stores a preference flag. showKtvGuide puts the KTV guide below a given
 * anchor, animates it for a fixed number of passes and then closes itself. Both methods clear the
 * root FrameLayout and reuse the same popup and animators, so calling one while the popup is
 * showing swaps the content in place. guideMode is shared with the background tap handler and with
 * dismiss, which resets it and releases the animators.
 */
package com.talvetra.vchat.module_room.guide

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.PopupWindowUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class KtvGuidePopup(contentView: View?, width: Int, height: Int, focusable: Boolean) :
    PopupWindow(contentView, width, height, focusable) {
    private var firstAnchorView: View? = null
    private var anchorView: View? = null
    /**
     * Zero means idle; the background tap handler reads this value to choose between opening the
     * order guide and closing the popup.
     */
    private var guideMode = 0
    private var translateAnimator: ValueAnimator? = null
    private var orderAnimator: ValueAnimator? = null
    private var ktvAnimator: ValueAnimator? = null
    /**
     * Peak bob distance in px, set in init; update listeners map an animated fraction of 0..1 to a
     * translationY of 0..this value.
     */
    private var translationOffset = 0
    /**
     * showOrderGuide returns at once while anchorView is null, so this must be called first.
     */
    fun setAnchors(firstAnchorView: View?, anchorView: View?) {
        this.firstAnchorView = firstAnchorView
        this.anchorView = anchorView
    }

    private fun setupBackground(context: Context) {
        val backDrawable: Drawable =
            ColorDrawable(ContextCompat.getColor(context, R.color.color_50_percent_000000))
        setBackgroundDrawable(backDrawable)
        // Taps on the full-screen dimmed content reach this handler, and taps the interceptor
        // rejects are ignored.
        contentView.setOnClickListener { v: View? ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v!!)) {
                return@setOnClickListener
            }
            // The order guide opens only while the stored flag is still false; in every other case
            // a tap closes the popup.
            if (guideMode == GUIDE_FOR_ORDER && anchorView != null) {
                val guided =
                    PreferenceCache.getInstance().get(SP_GUIDED_ORDER_KTV, false) as Boolean
                if (!guided) {
                    //移动指示指向点歌时机
                    showOrderGuide()
                } else {
                    if (isShowing) {
                        this@KtvGuidePopup.dismiss()
                    }
                }
            } else {
                if (isShowing) {
                    this@KtvGuidePopup.dismiss()
                }
            }
        }
    }

    fun showOrderGuide() {
        if (anchorView == null) return
        // With the mode changed, a later tap falls to the dismiss branch instead of reopening this
        // guide.
        guideMode = GUIDE_FOR_ORDER_INTERRUPT
        val rootLayout = contentView as FrameLayout
        rootLayout.removeAllViews()
        val orderGuideView = View.inflate(
            contentView.context,
            R.layout.room_guide_order_ktv_layout,
            null
        )
        val guideMinHeight =
            DeviceInfo.getResources2()
                .getDimensionPixelSize(R.dimen.dimens_56_dp)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            guideMinHeight
        )
        val location = IntArray(2)
        anchorView?.getLocationInWindow(location)
        val offsetY = DeviceInfo.getResources2()
            .getDimensionPixelSize(R.dimen.dimens_9_dp)
        // Places the guide's bottom edge above the anchor with a gap: an anchor at window y 1200,
        // with the two dimensions resolving to 168 and 27 px, gives a top margin of 1005.
        params.topMargin = location[1] - guideMinHeight - offsetY
        params.gravity = Gravity.END
        params.rightMargin = DeviceInfo.getResources2()
            .getDimensionPixelSize(R.dimen.dimens_68_dp)
        orderGuideView.layoutParams = params
        rootLayout.addView(orderGuideView)
        if (translateAnimator != null) {
            translateAnimator!!.cancel()
        }

        // The animator is reused across calls and is cancelled before reconfiguration, while each
        // call adds another update listener until dismiss removes them.
        if (orderAnimator == null) {
            orderAnimator = ValueAnimator.ofFloat(0f, 1f)
        } else {
            orderAnimator?.cancel()
        }
        orderAnimator?.interpolator = AccelerateDecelerateInterpolator()
        orderAnimator?.duration = 600
        orderAnimator?.repeatMode = ValueAnimator.REVERSE
        // With REVERSE and INFINITE, each 600 ms pass alternates direction, so the guide moves
        // down and back every 1200 ms until dismiss cancels it.
        orderAnimator?.repeatCount = ValueAnimator.INFINITE
        orderAnimator?.addUpdateListener { animation: ValueAnimator ->
            val animatedFraction = animation.animatedFraction
            orderGuideView.translationY = animatedFraction * translationOffset
        }
        orderAnimator?.start()
        // Shown only when hidden; if the popup is already visible, the new child simply replaces
        // the old content.
        if (!this@KtvGuidePopup.isShowing) {
            showAtLocation(anchorView, Gravity.TOP, 0, 0)
        }
        // The flag is set as soon as the guide appears, so the tap handler will not offer it
        // again.
        PreferenceCache.getInstance().put(SP_GUIDED_ORDER_KTV, true)
    }

    fun showKtvGuide(ktvGuideAnchorView: View) {
        guideMode = GUIDE_FOR_KTV
        val rootLayout = contentView as FrameLayout
        rootLayout.removeAllViews()
        val ktvGuideView = View.inflate(
            contentView.context,
            R.layout.room_guide_ktv_layout,
            null
        )
        val measureHeight =
            DeviceInfo.getResources2()
                .getDimensionPixelSize(R.dimen.dimens_57_dp)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            measureHeight
        )
        val location = IntArray(2)
        ktvGuideAnchorView.getLocationInWindow(location)
        val offsetY = DeviceInfo.getResources2()
            .getDimensionPixelSize(R.dimen.dimens_20_dp)
        // Lets the guide overlap the anchor's bottom edge: an anchor at y 300 with a measured
        // height of 120 and an offset of 60 px gives a top margin of 360.
        params.topMargin = location[1] + ktvGuideAnchorView.measuredHeight - offsetY
        params.gravity = Gravity.END
        params.rightMargin = DeviceInfo.getResources2()
            .getDimensionPixelSize(R.dimen.dimens_50_dp)
        ktvGuideView.layoutParams = params
        rootLayout.addView(ktvGuideView)
        if (translateAnimator != null) {
            translateAnimator!!.cancel()
        }
        // Stops the order bob, because its listener still targets a view that was removed above.
        if (orderAnimator != null) {
            orderAnimator!!.cancel()
        }
        if (ktvAnimator == null) {
            ktvAnimator = ValueAnimator.ofFloat(0f, 1f)
        } else {
            ktvAnimator?.cancel()
        }
        ktvAnimator?.interpolator = AccelerateDecelerateInterpolator()
        ktvAnimator?.duration = 600
        ktvAnimator?.repeatMode = ValueAnimator.REVERSE
        // A repeat count of 4 means 5 passes of 600 ms (forward, back, forward, back, forward),
        // about 3000 ms in total, ending at the full offset.
        ktvAnimator?.repeatCount = 4
        ktvAnimator?.addUpdateListener { animation: ValueAnimator ->
            val animatedFraction = animation.animatedFraction
            ktvGuideView.translationY = animatedFraction * translationOffset
        }
        ktvAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Closes the popup automatically once the final pass completes.
            override fun onAnimationEnd(animator: Animator) {
                this@KtvGuidePopup.dismiss()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        ktvAnimator?.start()
        if (!this@KtvGuidePopup.isShowing) {
            showAtLocation(ktvGuideAnchorView, Gravity.TOP, 0, 0)
        }
    }

    /**
     * Resets the mode and strips the listeners from each reused animator, so a later show call
     * neither drives a removed view nor stacks old listeners.
     */
    override fun dismiss() {
        guideMode = 0
        if (translateAnimator != null) {
            translateAnimator!!.cancel()
            translateAnimator!!.removeAllUpdateListeners()
            translateAnimator!!.removeAllListeners()
        }
        if (orderAnimator != null) {
            orderAnimator!!.cancel()
            orderAnimator!!.removeAllUpdateListeners()
            orderAnimator!!.removeAllListeners()
        }
        if (ktvAnimator != null) {
            ktvAnimator!!.cancel()
            ktvAnimator!!.removeAllUpdateListeners()
            ktvAnimator!!.removeAllListeners()
        }
        super.dismiss()
    }

    companion object {
        private const val GUIDE_FOR_ORDER = 1
        private const val GUIDE_FOR_ORDER_INTERRUPT = 2
        private const val GUIDE_FOR_KTV = 3
        private const val SP_GUIDED_ORDER_KTV = "sp_new_user_room_order_ktv_guide"

        /**
         * The content is always a FrameLayout here, and both show methods cast contentView to
         * FrameLayout.
         */
        fun create(context: Context): KtvGuidePopup {
            val realView = FrameLayout(context)
            return KtvGuidePopup(
                realView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
            )
        }
    }

    /**
     * Runs after the property initializers above, so the 0 assigned to translationOffset is
     * replaced.
     */
    init {
        translationOffset = DeviceInfo.getResources2()
            .getDimensionPixelSize(R.dimen.dimens_6_dp)
        if (contentView != null) {
            // setAttachedInDecor exists only from API 22; passing false keeps the window from
            // being attached to the decor view and limited by its insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                setAttachedInDecor(false)
            }
            PopupWindowUtil.enableLayoutInScreen(this)
            setupBackground(contentView.context)
        }
    }
}
