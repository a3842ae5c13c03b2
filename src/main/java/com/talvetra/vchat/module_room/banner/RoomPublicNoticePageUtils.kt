/*
 * Shows public notice banners one at a time: a PAG animation with an overlaid line of text that
 * highlights two user names, in a layout inflated lazily from a ViewStub. enqueueNotice plays a
 * message at once when no animation is running and otherwise queues it. The listener attached to
 * each play takes the next queued message when the animation ends, is cancelled or fails, and
 * hides the layout when the queue is empty. The text runs on its own timers, posted from
 * displayNotice, and fades in and out apart from the animation. The cached views last between
 * plays until reset clears them.
 */
package com.talvetra.vchat.module_room.banner

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.util.LinkedList
import java.util.Queue

object RoomPublicNoticePageUtils {

    private val pendingQueue: Queue<RoomMessage> = LinkedList()
    /**
     * These sizes are fractions of the screen width, computed once on first use. On a screen 1080
     * pixels wide, pagHeight is 138, the default margins are 288 and 141, and the marriage margins
     * are 155 and 106.
     */
    private val pagHeight = (DeviceInfo.getScreenWidth() * 0.128f).toInt()
    private val defaultMarginStart = (DeviceInfo.getScreenWidth() * 0.26666668f).toInt()
    private val defaultMarginEnd = (DeviceInfo.getScreenWidth() * 0.13066667f).toInt()
    private val marriageMarginStart = (DeviceInfo.getScreenWidth() * 0.144f).toInt()
    private val marriageMarginEnd = (DeviceInfo.getScreenWidth() * 0.09866667f).toInt()

    private var rootLayout: ConstraintLayout? = null
    private var pagView: MomoPagAudioViewV2? = null
    private var noticeText: TextView? = null

    /**
     * onEnd, onCancel and onFail all advance the queue the same way, so a cancelled or failed
     * animation still lets waiting notices play.
     */
    private class NoticeAnimationListener(private val stub: ViewStub) :
        MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {

        }

        override fun onEnd() {
            VLog.debug("RoomPublicNoticePageUtils", "end")
            val next = pendingQueue.poll()
            if (next != null) {
                VLog.debug("RoomPublicNoticePageUtils", "end1")
                displayNotice(stub, next)
            } else {
                VLog.debug("RoomPublicNoticePageUtils", "end2")
                rootLayout?.visibility = View.GONE
            }
        }

        override fun onCancel() {
            val next = pendingQueue.poll()
            VLog.debug("RoomPublicNoticePageUtils", "onCancel")
            if (next != null) {
                VLog.debug("RoomPublicNoticePageUtils", "onCancel1")
                displayNotice(stub, next)
            } else {
                VLog.debug("RoomPublicNoticePageUtils", "onCancel2")
                rootLayout?.visibility = View.GONE
            }
        }

        override fun onFail() {
            VLog.debug("RoomPublicNoticePageUtils", "onFail")
            val next = pendingQueue.poll()
            if (next != null) {
                VLog.debug("RoomPublicNoticePageUtils", "onFail1")
                displayNotice(stub, next)
            } else {
                VLog.debug("RoomPublicNoticePageUtils", "onFail2")
                rootLayout?.visibility = View.GONE
            }
        }
    }

    fun enqueueNotice(stub: ViewStub, message: RoomMessage) {
        if (TextUtils.isEmpty(message.pag)) return
        VLog.debug("RoomPublicNoticePageUtils", "0")
        // The view counts as idle when it was never looked up, is not playing, or has reached full
        // progress. A message that arrives at the very end of an animation therefore plays at once
        // instead of waiting.
        if (pagView == null || !pagView!!.isPlaying || pagView!!.progress >= 1.0) {
            VLog.debug("RoomPublicNoticePageUtils", "2")
            displayNotice(stub, message)
        } else {
            pendingQueue.offer(message)
            VLog.debug("RoomPublicNoticePageUtils", "1")
        }
    }

    fun clearPending() {
        pendingQueue.clear()
    }

    private fun displayNotice(stub: ViewStub, message: RoomMessage) {

        // Marriage notices get narrower margins, a longer text display and a blank prefix in place
        // of the greeting.
        val isMarriage = TextUtils.equals(message.eventType, "marryV2UserPairUpSuccessNotice")

        if (rootLayout == null) {
            rootLayout = stub.inflate() as ConstraintLayout
        }
        rootLayout?.visibility = View.VISIBLE

        // 显示公告动画
        if (pagView == null) {
            pagView = rootLayout?.findViewById(R.id.pag_auction)
        }
        pagView?.let { view ->
            val lp: ViewGroup.LayoutParams = view.layoutParams
            lp.height = pagHeight
            view.layoutParams = lp

            view.setOnPAGViewAnimationListener(NoticeAnimationListener(stub))
        }

        // 公告文字动画
        if (noticeText == null) {
            noticeText = rootLayout?.findViewById(R.id.tv_public_notice)
        }
        noticeText?.let { tv ->
            (tv.layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = if (isMarriage) marriageMarginStart else defaultMarginStart
                marginEnd = if (isMarriage) marriageMarginEnd else defaultMarginEnd
                tv.layoutParams = this
            }
        }
        // The old text is cleared at once; the new text is set only when the fade-in starts, 700
        // ms later.
        noticeText?.text = ""

        val userName1 = message.sweetConfessionProfile?.toUser?.name ?: ""
        val userName2 = message.sweetConfessionProfile?.frUser?.name ?: ""
        // A non-empty suffixText takes priority. Otherwise profile type 1 to 4 picks the phrase,
        // and any other type falls back to the type 1 phrase. Missing user names become empty
        // strings.
        val text = if (TextFormatUtils.isNullOrEmpty(message.sweetConfessionProfile?.suffixText)) {
            when (message.sweetConfessionProfile?.type) {
                1 -> "独享告白时刻"
                2 -> "抢占告白时刻成功"
                3 -> "成功续期告白时刻"
                4 -> "抢占告白"
                else -> "独享告白时刻"
            }
        } else {
            message.sweetConfessionProfile?.suffixText
        }

        // Both prefixes are three characters long, so the first name always starts at index 3 and
        // the span offsets below hold for either form.
        val formatText = if (isMarriage) "   $userName1 和 $userName2 $text" else "恭喜 $userName1 和 $userName2 $text"

        val ssb = SpannableStringBuilder(formatText).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFF338")),
                3,
                3 + userName1.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The second name starts after the first name and the three-character separator. For
            // names Ann and Bo, the spans are [3,6) and [9,11).
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFF338")),
                6 + userName1.length,
                6 + userName1.length + userName2.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        noticeText?.postDelayed({
            fadeInText(ssb)
        }, 700)
        // Both delays are measured from the same moment, so the fade-out begins 3.8 s after the
        // fade-in for marriage notices and 3.1 s after it otherwise.
        noticeText?.postDelayed({
            fadeOutText()
        }, if (isMarriage) 4500 else 3800)

        pagView?.prepare()
        pagView?.play(message.pag, message.elements, 1)
        VLog.debug("RoomPublicNoticePageUtils", "finish")
    }

    private fun fadeInText(ssb : SpannableStringBuilder) {
        // Skips the fade when there is no cached text view.
        if (noticeText?.context == null) return
        val anim = AnimationUtils.loadAnimation(
            noticeText?.context,
            R.anim.anim_fade_in_notice
        )
        anim?.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
                noticeText?.visibility = View.VISIBLE
                noticeText?.text = ssb
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        noticeText?.startAnimation(anim)
    }

    private fun fadeOutText() {
        if (noticeText?.context == null) return
        val anim = AnimationUtils.loadAnimation(
            noticeText?.context,
            R.anim.anim_fade_out_notice
        )
        anim?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Hiding and clearing the text at the end leaves the view empty for the next
                // notice.
                noticeText?.visibility = View.GONE
                noticeText?.text = ""
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        noticeText?.startAnimation(anim)
    }

    fun reset() {
        // Once the cached views are dropped, the next display looks them up again in a layout
        // newly inflated from the stub it is given.
        pendingQueue.clear()
        pagView?.stop()
        pagView = null
        noticeText = null
        rootLayout = null
    }
}
