/*
 * Shows a small label with an avatar and a title that stands in for another view (the target) and
 * swaps places with it by a 3D flip plus a fade. The bind method stores the data and the target.
 * Attaching to a window resets both views and posts one flip 1500 ms later. The flip runs the show
 * set on one view and the dismiss set on the other, and the showFront flag decides which view gets
 * which set. The listeners set visibility at the start and end of each set, and the dismiss set
 * toggles showFront when it ends. Detaching clears the animations, restores the target and hides
 * the label.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.feed.R

class FeedRoomRecommendLabelLayout(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    private var avatarView: CircleImageView? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var avatarUrl: String? = null
    private var title: String? = null

    /**
     * The same animation objects are used for the label and for the target, depending on the
     * direction of the flip. For that reason flip sets each pivot again before it starts the
     * animations.
     */
    private val rotate3dDismissAnimation: Flip3dAnimation by lazy {
        Flip3dAnimation(0f, 180f, 0f, 0f, 0f, false).apply {
            rotateAroundX = true
            duration = 600
        }
    }

    private val rotate3dShowAnimation: Flip3dAnimation by lazy {
        Flip3dAnimation(180f, 0f, 0f, 0f, 0f, false).apply {
            rotateAroundX = true
            duration = 600
        }
    }

    private val rotateAlphaDismissAnimationSet: AnimationSet by lazy {
        // Uses the same 600 ms as the rotation, so the fade and the flip finish together.
        val dismissAlphaAnimation = AlphaAnimation(1f, 0f).apply { duration = 600 }
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(rotate3dDismissAnimation)
        animationSet.addAnimation(dismissAlphaAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}

            // When showFront is true, this set is running on the target, so the target is hidden.
            // Otherwise it is running on the label, so the label is hidden. After that showFront
            // is flipped, which makes the next flip run the other way.
            override fun onAnimationEnd(p0: Animation?) {
                if (showFront) {
                    targetView?.visibility = View.INVISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
                showFront = !showFront
            }

            override fun onAnimationStart(p0: Animation?) {
                if (showFront) {
                    targetView?.visibility = View.VISIBLE
                } else {
                    visibility = View.VISIBLE
                }
            }

        })
        animationSet
    }

    private val rotateAlphaShowAnimationSet: AnimationSet by lazy {
        val showAlphaAnimation = AlphaAnimation(0f, 1f).apply { duration = 600 }
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(rotate3dShowAnimation)
        animationSet.addAnimation(showAlphaAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {

            }

            // Makes the incoming view visible as soon as the animation starts, because the reset
            // leaves the label GONE.
            override fun onAnimationStart(p0: Animation?) {
                if (showFront) {
                    visibility = View.VISIBLE
                } else {
                    targetView?.visibility = View.VISIBLE
                }
            }

        })
        animationSet
    }

    private var targetView: View? = null
    private var showFront = true
    /**
     * Held in a field so that removeCallbacks can cancel a flip that was posted but has not run
     * yet.
     */
    private val flipRunnable = Runnable {
        flip()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        avatarView = findViewById(R.id.recommend_avatar)
        nameView = findViewById(R.id.recommend_name)
        descView = findViewById(R.id.recommend_desc)
    }

    fun bind(avatar: String?, title: String?, targetView: View?) {
        // Only the small variant of the avatar URL is stored. A null avatar stays null.
        this.avatarUrl = avatar?.smallUrl
        this.title = title
        this.targetView = targetView
        refreshContent()
    }

    private fun refreshContent() {
        // An empty URL or title does not clear the view, so the value shown before stays in place.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView?.let {
                GlideManagers.with(it).load(avatarUrl).into(it)
            }
        }

        if (!TextUtils.isEmpty(title)) {
            nameView?.text = title
        }
    }

    private fun flip() {
        if (showFront) {
            // The view that is coming in turns about 11 dp down its own height. The view that is
            // going out turns about half the target's measured height, so a target measured at 80
            // px gets a pivot of 40f.
            rotate3dShowAnimation.setPivot(0f, 11f.dpToPx().toFloat())
            rotate3dDismissAnimation.setPivot(0f, (targetView?.measuredHeight ?: 0f).toFloat() / 2f)
            startAnimation(rotateAlphaShowAnimationSet)
            targetView?.startAnimation(rotateAlphaDismissAnimationSet)
        } else {
            rotate3dDismissAnimation.setPivot(0f, 11f.dpToPx().toFloat())
            rotate3dShowAnimation.setPivot(0f, (targetView?.measuredHeight ?: 0f).toFloat() / 2f)
            startAnimation(rotateAlphaDismissAnimationSet)
            targetView?.startAnimation(rotateAlphaShowAnimationSet)
        }
    }

    private fun scheduleFlip() {
        // Removing the callback first means a second attach cannot queue two flips.
        removeCallbacks(flipRunnable)
        postDelayed(flipRunnable, 1500)
    }

    private fun resetViews() {
        targetView?.clearAnimation()
        clearAnimation()
        targetView?.visibility = View.VISIBLE
        // GONE, not INVISIBLE, so the hidden label takes no layout space until a flip starts.
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A label with no avatar or no title is never reset or flipped. It keeps whatever state it
        // had before.
        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(title)) {
            refreshContent()
            showFront = true
            resetViews()
            scheduleFlip()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        showFront = true
        resetViews()
        removeCallbacks(flipRunnable)
    }

    companion object
}
