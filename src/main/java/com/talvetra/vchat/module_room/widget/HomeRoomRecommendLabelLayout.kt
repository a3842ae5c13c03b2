/*
 * Shows an avatar and a line of text and, once attached, swaps places with a sibling anchor view
 * in a 3D flip. bind stores the avatar URL, text and anchor, and fills the child views.
 * onAttachedToWindow resets to a start state (anchor visible, this layout GONE) and posts one flip
 * for 1.5 s later. Each flip plays a shared show set on one view and a shared dismiss set on the
 * other, and the shared isShowFirst flag picks the direction. onDetachedFromWindow resets that
 * state and cancels any pending flip.
 */
package com.talvetra.vchat.module_room.widget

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
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_gift.view.animation.FlipAnimation
import com.talvetra.vchat.module_room.R

class HomeRoomRecommendLabelLayout(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    private var avatarView: CircleImageView? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    /**
     * These are set by bind. onAttachedToWindow starts the flip only when avatarUrl and text are
     * both non-empty, so bind must run before attach for the flip to happen.
     */
    private var avatarUrl: String? = null
    private var text: String? = null
    private var anchorView: View? = null

    /**
     * The child views are found only here, so refreshContent called before inflation finishes has
     * null views and its ?.let calls load nothing.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        avatarView = findViewById(R.id.recommend_avatar)
        nameView = findViewById(R.id.recommend_name)
        descView = findViewById(R.id.recommend_desc)
    }

    /**
     * This refreshes the content immediately but does not start the flip; only onAttachedToWindow
     * schedules it.
     */
    fun bind(url: String?, text: String?, anchor: View?) {
        avatarUrl = url?.smallUrl
        this@HomeRoomRecommendLabelLayout.text = text
        anchorView = anchor
        refreshContent()
    }

    /**
     * 刷新视图内容
     */
    private fun refreshContent() {
        // An empty URL or empty text leaves the previous image or text in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView?.let {
                GlideManagers.with(it).load(avatarUrl).into(it)
            }
        }
        if (!TextUtils.isEmpty(text)) {
            nameView?.setText(text)
        }
    }

    /**
     * When isShowFirst is true, this layout rotates in from 180 to 0 degrees while the anchor
     * rotates out; otherwise the roles are reversed. In both branches this layout pivots 11 dp
     * from its top, and the anchor pivots at its vertical middle.
     */
    private fun flip() {
        if (isShowFirst) {
            rotate3dShowAnimation.setPivot(0f, DisplayUtils2.dpToPx(11f, null))
            // For example, an anchor measured at 40 px gives a pivot y of 20; with no anchor, the
            // pivot is 0.
            rotate3dDismissAnimation.setPivot(0f, (anchorView?.measuredHeight ?: 0f).toFloat() / 2f)
            startAnimation(rotateAlphaShowAnimationSet)
            anchorView?.startAnimation(rotateAlphaDismissAnimationSet)
        } else {
            rotate3dDismissAnimation.setPivot(0f, DisplayUtils2.dpToPx(11f, null))
            rotate3dShowAnimation.setPivot(0f, (anchorView?.measuredHeight ?: 0f).toFloat() / 2f)
            startAnimation(rotateAlphaDismissAnimationSet)
            anchorView?.startAnimation(rotateAlphaShowAnimationSet)
        }
    }

    /**
     * 翻转标识符，true时显示锚点view，false显示此view
     */
    private var isShowFirst = true

    /**
     * 翻转动画
     */
    private val rotate3dDismissAnimation by lazy {
        // Both rotations last 600 ms, the same as their paired alpha animations, so rotation and
        // fade finish together.
        FlipAnimation(0f, 180f, 0f, 0f, 0f, false).apply {
            useRotateX = true
            duration = 600L
        }
    }

    private val rotate3dShowAnimation by lazy {
        FlipAnimation(180f, 0f, 0f, 0f, 0f, false).apply {
            useRotateX = true
            duration = 600L
        }
    }

    /**
     * The dismiss set fades from 1 to 0 during the rotation. Its listener owns the flag: at the
     * end it makes the outgoing view INVISIBLE, which keeps its layout space, and toggles
     * isShowFirst so the next flip runs the other way.
     */
    private val rotateAlphaDismissAnimationSet by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 600L
        }.let { alphaAnimation ->
            AnimationSet(false).apply {
                addAnimation(rotate3dDismissAnimation)
                addAnimation(alphaAnimation)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        if (isShowFirst) {
                            anchorView?.visibility = View.VISIBLE
                        } else {
                            this@HomeRoomRecommendLabelLayout.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        if (isShowFirst) {
                            anchorView?.visibility = View.INVISIBLE
                        } else {
                            this@HomeRoomRecommendLabelLayout.visibility = View.INVISIBLE
                        }
                        isShowFirst = !isShowFirst
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
            }
        }
    }

    /**
     * The show set fades from 0 to 1. At its start it makes the incoming view VISIBLE, because
     * hideAnchor may have left it GONE or an earlier dismiss may have left it INVISIBLE.
     */
    private val rotateAlphaShowAnimationSet by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = 600L
        }.let {
            AnimationSet(false).apply {
                addAnimation(rotate3dShowAnimation)
                addAnimation(it)

                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        if (isShowFirst) {
                            this@HomeRoomRecommendLabelLayout.visibility = View.VISIBLE
                        } else {
                            anchorView?.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animation?) {

                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
            }
        }
    }

    /**
     * 定时器
     */
    private val flipRunnable: Runnable = Runnable {
        flip()
    }

    /**
     * 触发flip，触发定时器
     */
    private fun scheduleFlip() {
        // Removing the runnable first means repeated calls leave only one flip pending, and it
        // runs 1.5 s after the last call.
        removeCallbacks(flipRunnable)
        postDelayed(flipRunnable, 1500L)
    }

    /**
     * This cancels any running flip animation on both views, then restores the start state: anchor
     * visible and this layout GONE.
     */
    private fun hideAnchor() {
        anchorView?.clearAnimation()
        this.clearAnimation()
        anchorView?.visibility = View.VISIBLE
        this.visibility = View.GONE
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without both values, nothing is reset and no flip is scheduled.
        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(text)) {
            refreshContent()
            isShowFirst = true
            hideAnchor()
            scheduleFlip()
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The state is reset so a later attach starts from the anchor-visible state, and the
        // pending flip is removed so it cannot run on a detached view.
        isShowFirst = true
        hideAnchor()
        removeCallbacks(flipRunnable)
    }

    companion object
}
