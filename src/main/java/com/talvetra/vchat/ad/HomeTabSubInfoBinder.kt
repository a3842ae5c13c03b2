/*
 * Shows a centered, single-line text bubble at a given tab position inside one registered
 * container, and later removes it when tapped, after a timeout, or when asked by type.
 * setContainer must run before showBubble, since showBubble does nothing while no container is
 * set. Bubbles with a non-empty type are kept in a map keyed by that type and also tagged with it.
 * removeBubble and hideBubbleByType use that tag to drop the map entry and detach the view.
 * Layout, tracking and the grow-in animation happen only when the container is a ConstraintLayout.
 */
package com.talvetra.vchat.ad

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.satistics.log.ChatroomEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 二级tab气泡文案展示实现
 */
object HomeTabSubInfoBinder {
    /**
     * Held by the singleton until releaseContainer is called with this same instance.
     */
    private var container: ViewGroup? = null
    /**
     * Keyed by data.type; a second bubble with the same type replaces the entry, so
     * hideBubbleByType reaches only the newest one.
     */
    private var bubbleViews: MutableMap<String, View>? = null

    /**
     * Clears tracked entries when switching containers but does not detach their views.
     */
    fun setContainer(c: ViewGroup) {
        container = c
        if (bubbleViews == null) {
            bubbleViews = mutableMapOf()
        }else {
            bubbleViews!!.clear()
        }
    }

    fun showBubble(left: Int, top: Int, data: HomeTabInfoEntity?) {
        if (data == null) return
        val parent = container ?: return
        val bubbleView = TextView(parent.context)
        bubbleView.background = DeviceInfo.getDrawable(R.drawable.icon_sub_tab_desc2)
        bubbleView.text = data.bubbleText
        bubbleView.gravity = Gravity.CENTER
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        bubbleView.setPadding(0, 0, 0, DeviceInfo.dpToPx(6F))
        bubbleView.setTextColor(DeviceInfo.getColor(R.color.profile_color_242323))
        bubbleView.isSingleLine = true
        bubbleView.ellipsize = TextUtils.TruncateAt.END
        bubbleView.gravity = Gravity.CENTER
        /**
         * 对齐二级tab文本
         */
        if (parent is ConstraintLayout) {
            val params = ConstraintLayout.LayoutParams(DeviceInfo.dpToPx(90F), DeviceInfo.dpToPx(38F))
            params.topToTop = R.id.fl_home_root
            params.leftToLeft = R.id.fl_home_root
            // Puts the bubble's bottom edge at top; e.g. if dpToPx(38F) returns 76 and top is 200,
            // topMargin becomes 124.
            params.topMargin = top - params.height
            // Centers the bubble on left and shifts it right by 3dp; e.g. if the width is 180 and
            // 3dp is 6, a left of 300 gives 300 - 90 + 6 = 216.
            params.leftMargin = left - (params.width * 0.5f).toInt() + DeviceInfo.dpToPx(3F)
            bubbleView.layoutParams = params
            parent.addView(bubbleView)
            VLog.error("HomeTabSubInfoViewBind", "bindViewLocation")

            if (bubbleViews == null) {
                bubbleViews = mutableMapOf()
            }

            // A null or empty type leaves the bubble untracked, so only a tap or the timeout
            // removes it.
            if (!TextUtils.isEmpty(data.type)) {
                bubbleViews!![data.type!!] = bubbleView
                bubbleView.setTag(R.id.sub_tab_tip, data.type)
            }

            // The animation waits for the first layout so that the measured size can serve as the
            // scale pivot.
            bubbleView.viewTreeObserver.addOnGlobalLayoutListener(BubbleShowAnimator(bubbleView))
        }

        //展示气泡在某一时间后消失
        val r = Runnable { removeBubble(bubbleView) }
        bubbleView.setOnClickListener {
            // A tap that the interceptor rejects as a repeat is ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            container?.removeView(bubbleView)
            DeviceInfo.getHandler().removeCallbacks(r)
        }
        // The time is in seconds; for example, 5 schedules removal after 5000 ms, and zero or less
        // keeps the bubble until it is tapped or hidden.
        if (data.bubbleDisappearTime > 0) {
            DeviceInfo.getHandler().postDelayed(r, data.bubbleDisappearTime * 1000)
        }
    }

    /**
     * Drops the map entry named by the view's tag, then detaches the view; nothing is detached if
     * the container has been released.
     */
    private fun removeBubble(tv: TextView) {
        //从tag中取出type
        val tag = tv.getTag(R.id.sub_tab_tip)

        //从bubbles中清除
        if (tag != null && tag is String) {
            bubbleViews?.let {
                if (it.containsKey(tag)) it.remove(tag)
            }
        }
        container?.let { it.removeView(tv) }
    }

    /**
     * Clears state only for the current container, so a late release from an older container
     * leaves the new one intact.
     */
    fun releaseContainer(c: ViewGroup) {
        if (c == container) {
            container = null
            bubbleViews = null
        }
    }

    /**
     * Returns true only when a tracked TextView's tag matches the type; it then detaches the view,
     * drops the entry and logs a chatroom tab click.
     */
    fun hideBubbleByType(type: String?): Boolean {
        if (type == null) return false
        val v = bubbleViews?.get(type)
        if (v == null || v !is TextView) return false
        val tag = v.getTag(R.id.sub_tab_tip)
        if (tag != null && tag is String && type == tag) {
            bubbleViews?.let {
                if (it.containsKey(tag)) {
                    container?.removeView(v)
                    it.remove(tag)
                    ChatroomEventLog.INSTANCE.logChatroomTabClick()
                    return true
                }
            }
        }
        return false
    }

    class BubbleShowAnimator(private val view: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Unregisters itself first so that the animation starts only once per bubble.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val set = AnimationSet(false)
            // Pivots on the bottom center, so the bubble grows out of the point above the tab
            // while fading in over the same 300 ms.
            val len1 = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, view.measuredWidth / 2f, view.measuredHeight.toFloat())
            len1.duration = 300
            len1.interpolator = DecelerateInterpolator()
            val len2 = AlphaAnimation(0.0f, 1.0f)
            len2.duration = 300
            len2.interpolator = DecelerateInterpolator()
            set.addAnimation(len1)
            set.addAnimation(len2)
            view.startAnimation(set)
        }
    }
}
