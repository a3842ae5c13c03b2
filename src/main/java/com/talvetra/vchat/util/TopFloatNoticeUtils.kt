/*
 * Shows an announcement banner on top of an activity's root view, with a PAG background animation
 * behind rich text. receiveMessage shows a notice at once, or queues it while a PAG animation is
 * still playing; notices that list the current user's id go to the front of the queue. When
 * playback ends, is cancelled or fails, the PAG listener takes the next queued notice or hides the
 * banner. showNotice inflates the banner once, slides it in, fades the text in after 750 ms and
 * fades the banner out after 6500 ms. The singleton observes the activity lifecycle and drops its
 * queue and views on ON_DESTROY.
 */
package com.talvetra.vchat.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.R
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.event.SizeEvent
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_im.entity.TopFloatNoticeMessageInfo
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import com.talvetra.vchat.satistics.log.OfficialAnnounceLogger
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.meldatra.login.api.AccountHelper
import java.util.LinkedList

/**
 *@see 首页顶部公告通知
 */
object TopFloatNoticeUtils : LifecycleObserver {

    /**
     * receiveMessage reads isPlaying and progress here to decide whether a new notice waits in
     * messageQueue.
     */
    private var pagView: MomoPagAudioViewV2? = null

    private var noticeText: TextView? = null

    private var noticeView: View? = null

    private var noticeRoot: LinearLayout? = null

    private var noticeButton: TextView? = null

    private var currentActivity: FragmentActivity? = null

    /**
     * poll takes from the head, so entries added with addFirst are shown before entries added with
     * offer.
     */
    private val messageQueue = LinkedList<TopFloatNoticeMessageInfo>()

    /**
     * showNotice stores this, and fadeInNotice reads it later when the delayed showRunnable fires.
     */
    private var richTextList: List<RichTextMessage>? = null

    /**
     * These sizes scale with screen width, so the bubble keeps the same proportions across screen
     * sizes.
     */
    private val messageBubbleHeight: Int = (DeviceInfo.getScreenWidth() * 0.26666668F).toInt()

    private val marginStart = (DeviceInfo.getScreenWidth() * 0.14666666F).toInt()

    private val marginEnd = (DeviceInfo.getScreenWidth() * 0.14666666F).toInt()

    private val marginBottom = (DeviceInfo.getScreenWidth() * 0.08F).toInt()

    /**
     * These are fields so the same instances can be passed to removeCallbacks before re-posting
     * and in onDestroy.
     */
    private val hideRunnable = Runnable {
        fadeOutNotice()
    }

    private val showRunnable = Runnable {
        fadeInNotice()
    }


    /**
     * Chains queued notices: end, cancel and fail each poll the next notice and show it in this
     * activity, or hide the banner when the queue is empty.
     */
    private class PagAnimationListener(private val activity: FragmentActivity) : MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {
        }

        override fun onEnd() {
            VLog.debug("TopFloatNoticeUtils", "end")
            val infoMessage = messageQueue.poll()
            if (infoMessage != null) {
                VLog.debug("TopFloatNoticeUtils", "end1")
                showNotice(activity, infoMessage)
            } else {
                VLog.debug("TopFloatNoticeUtils", "end2")
                noticeView?.setVisibility(View.GONE)
            }
        }

        override fun onCancel() {
            val poll = messageQueue.poll()
            VLog.debug("TopFloatNoticeUtils", "onCancel")
            if (poll != null) {
                VLog.debug("TopFloatNoticeUtils", "onCancel" + 1)
                showNotice(activity, poll)
            } else {
                VLog.debug("TopFloatNoticeUtils", "onCancel" + 2)
                noticeView?.setVisibility(View.GONE)
            }
        }

        override fun onFail() {

            VLog.debug("TopFloatNoticeUtils", "onFail")

            val poll = messageQueue.poll()
            if (poll != null) {
                VLog.debug("TopFloatNoticeUtils", "onFail1")

                showNotice(activity, poll)
            } else {
                VLog.debug("TopFloatNoticeUtils", "onFail2")

                noticeView?.setVisibility(View.GONE)

            }
        }

    }


    /**
     * Returns without animating if the views were never inflated or were cleared by onDestroy.
     */
    private fun fadeOutNotice() {
        val context: Context = noticeText?.context ?: return
        val fadeOut: Animation? = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out_top_notice)
        fadeOut?.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    pagView?.stop()
                }

                // Resetting alpha and removing the click listener leaves the banner inert until
                // showNotice sets them again.
                override fun onAnimationEnd(animation: Animation?) {
                    noticeView?.alpha = 0f
                    noticeView?.setOnClickListener(null)
                    noticeView?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            }
        )
        noticeView?.startAnimation(fadeOut)
    }

    /**
     * The text is filled in only when this fade starts, 750 ms after showNotice, using the
     * richTextList stored at that time.
     */
    private fun fadeInNotice() {
        val context: Context = noticeText?.context ?: return
        val fadeInAnimation: Animation? = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_top_notice)
        fadeInAnimation?.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    val spannableStringBuilder = SpannableStringBuilder()
                    RichTextSpanBuilder.appendRichText(noticeText, spannableStringBuilder, richTextList)
                    // showNotice set noticeRoot to alpha 0, so it must be made opaque before the
                    // fade animation can show it.
                    noticeRoot?.alpha = 1f
                    noticeText?.setText(spannableStringBuilder)
                }

                override fun onAnimationEnd(animation: Animation?) {

                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            }
        )
        noticeRoot?.startAnimation(fadeInAnimation)
    }


    /**
     * Prefers the home screen's fl_home_root container and falls back to the activity's content
     * view in other activities.
     */
    private fun findRootView(activity: FragmentActivity?): ViewGroup? {
        return activity?.findViewById(R.id.fl_home_root) ?: (activity?.findViewById(android.R.id.content))
    }

    /**
     * A message without notice info is ignored and does not touch any state.
     */
    fun receiveMessage(activity: FragmentActivity, vchatMessage: VchatMessage?) {
        if (vchatMessage?.noticeMessageInfo == null) return
        currentActivity = activity
        // Removing before adding keeps this singleton registered only once when messages arrive
        // repeatedly; runCatching swallows any failure of the remove.
        runCatching {
            activity.lifecycle.removeObserver(this)
        }
        activity.lifecycle.addObserver(this)
        VLog.debug("TopFloatNoticeUtils", "0")
        // A notice waits only while playback runs with progress below 1.0; with no player it is
        // shown immediately.
        if (pagView?.isPlaying == true && (pagView?.progress ?: 0.0) < 1.0) {
            var isContain = false
            // Example: with currentUserIds [7, 42] and self id 42, the notice goes to the head of
            // the queue and plays next.
            vchatMessage.noticeMessageInfo?.currentUserIds?.forEach {
                if (it == AccountHelper.getSelfUserId()) {
                    isContain = true
                }
            }
            if (isContain) {
                messageQueue.addFirst(vchatMessage.noticeMessageInfo)
            } else {
                messageQueue.offer(vchatMessage.noticeMessageInfo)
            }
            VLog.debug("TopFloatNoticeUtils", "1")
        } else {
            VLog.debug("TopFloatNoticeUtils", "2")
            showNotice(activity, vchatMessage.noticeMessageInfo)
        }
    }

    /**
     * On HomeActivity, a null notice or one whose playTabs lack the selected tab index is skipped,
     * and the next queued notice is tried recursively until one fits or the queue is empty.
     */
    private fun showNotice(activity: FragmentActivity, infoMessage: TopFloatNoticeMessageInfo?) {

        if (activity is HomeActivity) {
            val currentTab = activity.getHomeTabManager().selectedTabIndex
            val tabs = infoMessage?.playTabs
            val isInShowTab = infoMessage != null && tabs?.any { it.toInt() == currentTab } ?: false
            if (isInShowTab.not()) {
                messageQueue.poll()?.let {
                    showNotice(activity, it)
                } ?: noticeView?.setVisibility(View.GONE)
                return
            }
        }

        // Logs "2" when gotoStr is null or empty and "1" otherwise.
        OfficialAnnounceLogger.showOfficialAnnounce(if (TextFormatUtils.isNullOrEmpty(infoMessage?.gotoStr)) "2" else "1", infoMessage?.source)

        // The views are inflated once and reused for every later notice until onDestroy clears
        // them or a notice is shown in a different root.
        noticeView?.let { old ->
            if (old.parent != findRootView(activity)) {
                // Pending runnables are cancelled and playback stopped before detaching, so no
                // fade fires against a view that was removed.
                old.removeCallbacks(hideRunnable)
                noticeRoot?.removeCallbacks(showRunnable)
                pagView?.stop()
                (old.parent as? ViewGroup)?.removeView(old)
                noticeView = null
            }
        }
        if (noticeView == null) {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            // The view is inflated against the root for layout params but not attached; addView
            // attaches it with full width and wrapped height.
            noticeView = activity.layoutInflater.inflate(R.layout.float_public_notice_user_layout, findRootView(activity), false)
            findRootView(activity)?.addView(noticeView, layoutParams)
            pagView = noticeView?.findViewById(R.id.pag_auction)
            noticeRoot = noticeView?.findViewById(R.id.ll_notice_root)
            noticeText = noticeView?.findViewById(R.id.tv_public_notice)
            noticeButton = noticeView?.findViewById(R.id.tv_public_notice_btn)
            pagView?.setScaleMode(3)
            // The cast requires noticeRoot's parent in the layout to be a FrameLayout.
            noticeRoot?.let {
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.marginStart = marginStart
                params.marginEnd = marginEnd
                params.bottomMargin = marginBottom
                it.layoutParams = params
            }
        }
        // The listener is replaced on every show, so queued notices chain within the activity of
        // the latest call.
        pagView?.apply {
            val l = this.layoutParams
            l.height = messageBubbleHeight
            this.layoutParams = l
            setOnPAGViewAnimationListener(PagAnimationListener(activity))
        }

        // The banner is clickable only when button text is present; otherwise the click listener
        // is removed.
        if (!TextUtils.isEmpty(infoMessage?.gotoBtnText)) {
            noticeButton?.text = infoMessage?.gotoBtnText
            noticeView?.setOnClickListener {
                onNoticeClick(infoMessage, activity, it)
            }
        } else {
            noticeButton?.text = ""
            noticeView?.setOnClickListener(null)
        }

        // The whole banner slides in now, while its inner content stays transparent until
        // showRunnable fades it in.
        noticeRoot?.alpha = 0f
        noticeView?.visibility = View.VISIBLE
        noticeView?.alpha = 1f
        noticeView?.startAnimation(AnimationUtils.loadAnimation(noticeView?.context, R.anim.anim_top_notice_tranlate_in))
        richTextList = infoMessage?.richText
        // Remove-then-post restarts both timers, so a notice that replaces a visible one gets its
        // full 750 ms and 6500 ms.
        noticeRoot?.removeCallbacks(showRunnable)
        noticeRoot?.postDelayed(showRunnable, 750L)
        noticeView?.removeCallbacks(hideRunnable)
        noticeView?.postDelayed(hideRunnable, 6500)
        // Playback is stopped before the new background URL is played, so an animation already
        // running is not left playing.
        pagView?.stop()
        pagView?.play(infoMessage?.bgUrl, null, 1)
        VLog.debug("TopFloatNoticeUtils", "finish")
    }

    private fun onNoticeClick(infoMessage: TopFloatNoticeMessageInfo?, activity: FragmentActivity, view: View?) {
        // Taps rejected by DoubleClickInterceptor are ignored, so a quick double tap does not
        // navigate twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        OfficialAnnounceLogger.clickOfficialAnnounce(infoMessage?.source)
        // The SizeEvent is posted only for room-join targets, and before GotoHelper navigates.
        if (infoMessage?.gotoStr?.contains("goto_join_room") == true) {
            EventBusUtil.postEvent(SizeEvent(1, 0))
        }
        GotoHelper.gotoAction(activity, infoMessage?.gotoStr)
    }

    /**
     * Clears the queue so that no queued notice is shown into a destroyed activity. It also
     * removes the banner from the root found through currentActivity and drops every view
     * reference, so the next showNotice inflates again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        messageQueue.clear()
        noticeView?.removeCallbacks(hideRunnable)
        noticeRoot?.removeCallbacks(showRunnable)
        findRootView(currentActivity)?.removeView(noticeView)
        pagView?.stop()
        pagView = null
        noticeText = null
        noticeView = null
        currentActivity = null
        noticeButton = null
        noticeRoot = null
    }
}
