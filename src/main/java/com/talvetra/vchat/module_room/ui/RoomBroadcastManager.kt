/*
 * Shows room broadcast banners one at a time inside a given FrameLayout and queues any that arrive
 * while one is on screen. The head of the queue is the banner being shown. enqueue starts a
 * display only when the queue was empty. showNext inflates and binds the head, then waits for the
 * first layout pass before sliding it in from the right. When the enter animation ends, a delayed
 * runnable starts the exit slide to the left. The end of that slide removes the view, drops the
 * head and shows the next bean.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.RoomBroadcastInfoBean
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.meldatra.easyfloat.utils.DisplayUtils
import java.util.LinkedList

class RoomBroadcastManager {
    private var currentView: View? = null
    /**
     * The head is the banner on screen or being prepared, and the rest wait in arrival order.
     */
    private val broadcastQueue: LinkedList<RoomBroadcastInfoBean> = LinkedList()
    private var enterAnimator: ObjectAnimator? = null
    private var exitAnimator: ObjectAnimator? = null
    /**
     * Container from the most recent enqueue call; banners are added to and removed from it.
     */
    private var rootLayout: FrameLayout? = null

    /**
     * One shared instance, posted again after each enter animation.
     */
    private val exitRunnable = Runnable {
        startExitAnimation()
    }

    fun enqueue(rootLayout: FrameLayout, bean: RoomBroadcastInfoBean?) {
        if (bean == null) {
            return
        }
        this.rootLayout = rootLayout
        // Only start showing when idle; otherwise the bean waits for the current one to leave
        if (broadcastQueue.isEmpty()) {
            broadcastQueue.addLast(bean)
            showNext()
        } else {
            broadcastQueue.addLast(bean)
        }
    }

    fun clear() {
        // Keeps the on-screen bean at the head so the pending exit's pollFirst still removes that
        // bean and not a later one; with nothing showing, the queue simply empties.
        val showing = if (currentView != null) broadcastQueue.peekFirst() else null
        broadcastQueue.clear()
        showing?.let { broadcastQueue.addLast(it) }
    }

    private fun showNext() {
        if (broadcastQueue.isEmpty()) {
            return
        }
        val layout = rootLayout ?: return
        val roomBroadInfoBean = broadcastQueue.peekFirst()
        // Inflated without attaching so the root supplies layout params; it is added explicitly
        // further down.
        currentView = LayoutInflater.from(layout.context)
                .inflate(R.layout.room_broadcast_item_layout, layout, false)
        val broadcastItemView = currentView ?: return

        val userAvatar: PortraitView = broadcastItemView.findViewById(R.id.room_broadcast_user_avatar)
        val userRightIcon: TextView = broadcastItemView.findViewById(R.id.room_broadcast_user_right_icon)
        val userName: TextView = broadcastItemView.findViewById(R.id.room_broadcast_user_name)
        val broadcastText: TextView = broadcastItemView.findViewById(R.id.room_broadcast_text)

        // A value of 1 shows the mysteryMen avatar and nickname instead of the sender's own, with
        // no avatar decorators.
        if (roomBroadInfoBean.isMysteryMen == 1) {
            GlideManagers.with(userAvatar.mCircleImageView).load(roomBroadInfoBean.mysteryMen?.avatar?.smallUrl
                    ?: "").into(userAvatar.mCircleImageView)
            userAvatar.setDecorators(null)
            userName.text = roomBroadInfoBean.mysteryMen?.nickName
        } else {
            GlideManagers.with(userAvatar.mCircleImageView).load(roomBroadInfoBean.avatar?.smallUrl).into(userAvatar.mCircleImageView)
            userAvatar.setDecorators(listOf(roomBroadInfoBean.avatarframe ?: ""))
            userName.text = roomBroadInfoBean.name
        }

        // Wealth icon, islands icon and the optional badge are combined into one spanned text
        // shown in a single TextView.
        val badgeText = SpannableStringBuilder()
        RichTextSpanBuilder.appendCompactIcon(badgeText, roomBroadInfoBean.wealth?.icon, userRightIcon)
        RichTextSpanBuilder.appendIcon(badgeText, roomBroadInfoBean.islandsIcon, userRightIcon)
        roomBroadInfoBean.badge?.let {
            RichTextSpanBuilder.appendBadges(badgeText, listOf(it), userRightIcon)
        }
        userRightIcon.text = badgeText

        broadcastText.text = roomBroadInfoBean.text

        layout.addView(currentView)
        // Waits for the first layout pass so the view is measured before it animates, and the
        // listener removes itself so it runs once per banner.
        currentView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                currentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                startEnterAnimation()
            }
        })
    }

    private fun startEnterAnimation() {
        cancelEnterAnimation()
        val context = AppEnvironment.context
        enterAnimator = ObjectAnimator.ofFloat(
                currentView,
                View.TRANSLATION_X,
                DisplayUtils.getScreenWidth(context).toFloat(),
                0f
        )
        enterAnimator!!.interpolator = OvershootInterpolator()
        enterAnimator!!.duration = 800
        enterAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The banner stays fully in place for 4 seconds before the exit slide begins.
                rootLayout?.postDelayed(exitRunnable, 4000)
            }
        })
        enterAnimator!!.start()
    }

    private fun startExitAnimation() {
        cancelExitAnimation()

        exitAnimator = ObjectAnimator.ofFloat(
                currentView,
                View.TRANSLATION_X,
                0f,
                -(currentView?.width?.toFloat() ?: 0f)
        )
        exitAnimator!!.duration = 300
        exitAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Dropping the head before showNext makes the next queued bean the new head;
                // clearing currentView marks the manager as idle in the meantime.
                rootLayout?.removeView(currentView)
                broadcastQueue.pollFirst()
                currentView = null
                showNext()
            }
        })
        exitAnimator!!.start()
    }

    private fun cancelEnterAnimation() {
        // Stops any earlier enter animator and detaches its listeners before the field is
        // replaced.
        enterAnimator?.cancel()
        enterAnimator?.removeAllListeners()
        enterAnimator?.removeAllUpdateListeners()
    }

    private fun cancelExitAnimation() {
        exitAnimator?.cancel()
        exitAnimator?.removeAllListeners()
        exitAnimator?.removeAllUpdateListeners()
    }

}
