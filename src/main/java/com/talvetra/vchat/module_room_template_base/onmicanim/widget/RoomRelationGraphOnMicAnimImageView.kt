/*
 * Shows a member's avatar as a short-lived image inside a white circle. It is bound to a parent
 * container and a shared holder list, then loads its avatar and grows it from the centre when a
 * bitmap arrives. About two seconds after its first draw it removes itself from both the list and
 * the container. Call bindViews before loadAvatarAndScheduleDismiss, because the load and the
 * dismiss read the bound URL, list and parent.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.findActivity

/**
 * 亲密度图上主播动画view
 */
class RoomRelationGraphOnMicAnimImageView(context: Context) : AppCompatImageView(context) {
    /**
     * Delay in milliseconds between the first pre-draw and the self-dismiss.
     */
    private val animDelay = 2000L

    /**
     * Runs from 0 to 1 over 300 ms, accelerating; the value is used as the avatar's scale factor.
     */
    private val scaleOutAnimator = lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
        }
    }

    private val scaleOutValueAnimator: ValueAnimator
        get() = scaleOutAnimator.value

    private val scaleUpdateListener = ValueAnimator.AnimatorUpdateListener { updateScaleAnim(this@RoomRelationGraphOnMicAnimImageView, it) }

    private var avatarDrawable: BitmapDrawable? = null

    private var circlePaint: Paint? = null

    private var avatarUrl: String? = null

    private var memberList: MutableList<OnMicAnimHolder>? = null

    private var parentContainer: ViewGroup? = null

    /**
     * A single Runnable instance, so removeCallbacks in onDetachedFromWindow can cancel exactly
     * the posted dismiss.
     */
    private val dismissTask = Runnable { dismissView(this) }


    override fun onDraw(canvas: Canvas?) {
        circlePaint?.also {
            // Example: for a 120×100 view the centre is (60, 50) and the radius is min(60, 50) =
            // 50, so the circle fits the shorter side.
            val x: Float = (measuredWidth shr 1).toFloat()
            val y: Float = (measuredHeight shr 1).toFloat()
            val radius = x.coerceAtMost(y)
            canvas?.drawCircle(x, y, radius, it)
        }
        super.onDraw(canvas)
    }

    fun bindViews(
            avatarUrl: String?,
            parentContainer: ViewGroup?,
            memberList: MutableList<OnMicAnimHolder>?
    ) {
        this.avatarUrl = avatarUrl
        this.parentContainer = parentContainer
        this.memberList = memberList
        // The paint only exists after binding, so onDraw draws no circle for an unbound view.
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    fun loadAvatarAndScheduleDismiss() {
        GlideManagers.with(this).load(avatarUrl).into(this)
        // The listener removes itself on first use, so the dismiss timer is posted once, when the
        // view first reaches a draw pass.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                this@RoomRelationGraphOnMicAnimImageView.postDelayed(
                        dismissTask,
                        animDelay
                )
                return false
            }
        })
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        (drawable as? BitmapDrawable)?.also {
            avatarDrawable = it
            startScaleOutAnim()
        }
    }

    private fun startScaleOutAnim() {
        avatarDrawable?.also {
            // Cancelling and re-adding the listener restarts the grow from 0 with exactly one
            // listener when another bitmap arrives.
            scaleOutValueAnimator.cancel()
            scaleOutValueAnimator.removeAllUpdateListeners()
            scaleOutValueAnimator.addUpdateListener(scaleUpdateListener)
            scaleOutValueAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(dismissTask)
        scaleOutValueAnimator.cancel()
        scaleOutValueAnimator.removeAllUpdateListeners()
    }

    companion object {
        private fun updateScaleAnim(v: RoomRelationGraphOnMicAnimImageView, animator: ValueAnimator?) {
            val scale = (animator?.animatedValue as? Float) ?: 1f
            // Example: a 100×100 view at scale 0.5 gives bounds (25, 25, 75, 75), a half-size
            // avatar centred in the view.
            val hWidth = v.measuredWidth * scale
            val hHeight = v.measuredHeight * scale
            v.avatarDrawable?.setBounds(
                    ((v.measuredWidth - hWidth) / 2f).toInt(),
                    ((v.measuredHeight - hHeight) / 2f).toInt(),
                    ((v.measuredWidth + hWidth) / 2f).toInt(),
                    ((v.measuredHeight + hHeight) / 2f).toInt()
            )
            v.avatarDrawable?.invalidateSelf()
        }

        private fun dismissView(view: RoomRelationGraphOnMicAnimImageView) {
            view.memberList?.also { list ->
                val itr = list.iterator()
                // Uses the iterator so that matching holders can be removed while walking the
                // shared list. Every holder pointing at this view is removed.
                while (itr.hasNext()) {
                    if (itr.next().imageView == view) {
                        itr.remove()
                    }
                }
            }
            val activity = view.context?.findActivity()
            // The view is removed from its parent when no activity is found or the activity is
            // still alive; a finishing or destroyed activity skips the removal.
            if (activity == null || (!activity.isFinishing && !activity.isDestroyed)) {
                view.parentContainer?.removeView(view)
            }
        }
    }

}
