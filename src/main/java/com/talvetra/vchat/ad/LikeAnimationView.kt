/*
 * Plays a short like animation on a TextView inflated lazily from a ViewStub and placed by margins
 * that may be set before or after inflation. playLikeAnimation chains two 240ms animators. The end
 * of the show animator starts the hide animator, and the end of the hide animator hides the view
 * and clears isAnimating. That flag blocks another play until both phases finish, about 480ms in
 * all.
 */
package com.talvetra.vchat.ad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo

class LikeAnimationView {
    private var likeTextView: TextView? = null
    private var isAnimating: Boolean = false
    // Position requested before the view was inflated; -1 means nothing is pending.
    private var pendingLeft = -1
    private var pendingTop = -1

    private fun inflateLikeTextView(activity: Activity): TextView? {
        if (likeTextView == null) {
            val viewStub = activity.findViewById<ViewStub>(R.id.tvlike_sonic_anim_view_stub)
            // A stub that is missing or does not inflate to a TextView leaves likeTextView null,
            // so playLikeAnimation returns without animating.
            likeTextView = viewStub?.inflate() as? TextView
            if (pendingLeft >= 0 && pendingTop >= 0) {
                setPosition(pendingLeft, pendingTop)
            }
        }
        return likeTextView
    }

    fun playLikeAnimation(activity: Activity) {
        // Inflating first lets any pending position be applied before the view is shown.
        val view = inflateLikeTextView(activity)
        if (isAnimating || view == null) return
        view.alpha = 0f
        view.visibility = View.VISIBLE

        // In the show phase the view fades in, grows from zero to full size and rises 10dp. The
        // hide phase continues from there: it fades out, grows to 1.4 times and rises to 20dp
        // above the start.
        val showHolder1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val showHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val showHolder3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val showHolder4 = PropertyValuesHolder.ofFloat("translationY", 0f, DeviceInfo.dpToPx(-10f).toFloat())
        val hideHolder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val hideHolder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f)
        val hideHolder3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f)
        val hideHolder4 = PropertyValuesHolder.ofFloat("translationY", DeviceInfo.dpToPx(-10f).toFloat(),
                DeviceInfo.dpToPx(-20f).toFloat())

        val showAnimator = ObjectAnimator.ofPropertyValuesHolder(view, showHolder1, showHolder2, showHolder3, showHolder4)
        val hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view, hideHolder1, hideHolder2, hideHolder3, hideHolder4)

        showAnimator.duration = 240
        showAnimator.repeatCount = 0
        showAnimator.interpolator = LinearInterpolator()
        showAnimator.addListener(ShowAnimatorListener(hideAnimator, view, this@LikeAnimationView))
        showAnimator.start()
        // Only HideAnimatorListener clears this, when the hide phase ends.
        isAnimating = true
    }

    /**
     * Before inflation it only stores the values. After inflation it sets the top margin to top
     * and the left margin to left plus 26dp, then clears the pending values.
     */
    fun setPosition(left: Int, top: Int) {
        if (likeTextView == null) {
            pendingLeft = left
            pendingTop = top
            return
        }
        val layoutParams = likeTextView?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.topMargin = top
        layoutParams?.leftMargin = left + DeviceInfo.dpToPx(26f)
        likeTextView?.layoutParams = layoutParams
        pendingLeft = -1
        pendingTop = -1
    }

    /**
     * Listeners are nested rather than inner classes, so they have no implicit outer reference and
     * receive the view and owner explicitly.
     */
    class ShowAnimatorListener(private val hideAnimator: ObjectAnimator,
                               private val likeView: TextView,
                               private val owner: LikeAnimationView) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            hideAnimator.duration = 240
            hideAnimator.repeatCount = 0
            hideAnimator.interpolator = LinearInterpolator()
            hideAnimator.start()
            // Each play builds a new hide animator, so exactly one HideAnimatorListener is
            // attached to it.
            hideAnimator.addListener(HideAnimatorListener(likeView, owner))
        }

        class HideAnimatorListener(private val likeView: TextView,
                                   private val owner: LikeAnimationView) : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                likeView.visibility = View.GONE
                owner.isAnimating = false
            }
        }
    }
}
