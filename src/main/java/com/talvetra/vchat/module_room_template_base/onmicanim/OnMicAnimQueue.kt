/*
 * Plays full-screen two-user SVGA effects one at a time, in the order they were enqueued.
 * enqueueAnimation inflates the view from a ViewStub on first use and queues the request. When
 * nothing is playing, it posts startRunnable to DeviceInfo's handler, and playNextInQueue then
 * takes the oldest entry, fills the avatar, name and relation slots, and starts a single play. The
 * listener's finish and load-error callbacks reset animating and call playNextInQueue again, so
 * the queue drains itself until it is empty. The animating flag keeps a second chain from starting
 * while one is running.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim

import android.graphics.Color
import android.view.ViewStub
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.FullScreenSvgaAnimInfo
import com.talvetra.vchat.roomlink.statics.RoomStatics
import java.util.LinkedList

/**
 * des: 全屏上麦动效，按顺序逐个播放
 */
class OnMicAnimQueue {

    private var svgaImageView: MomoSVGAImageView? = null
    private var animating: Boolean = false
    private val pendingInfos: LinkedList<FullScreenAnimatingInfo> = LinkedList()
    /**
     * Alpha 204 of 255 makes the name text 80% opaque white.
     */
    private val textColor = Color.argb(204, 255, 255, 255)
    private val textSize = 16F
    private val relationColor = Color.argb(255, 250, 0, 130)
    /**
     * The relation text size is converted from dp to px, while the 16F name size is passed
     * unconverted.
     */
    private val relationSize = DensityUtil.dpToPx(AppEnvironment.context, 12F)
    private var currentSvgaUrl: String? = ""

    fun enqueueAnimation(
            stub: ViewStub,
            firstFullScreenSvgaAnimInfo: FullScreenSvgaAnimInfo?,
            secondFullScreenSvgaAnimInfo: FullScreenSvgaAnimInfo?,
            type: String?,
            svgaUrl: String?,
            relation: String?
    ) {
        // The stub is inflated only on the first call. Later calls reuse the stored view.
        if (svgaImageView == null) {
            val mView = stub.inflate()
            if (mView is MomoSVGAImageView) {
                svgaImageView = mView
            }
        }
        if (svgaImageView == null) {
            return
        }
        // Adding at the head and polling from the tail gives first-in, first-out order. For
        // example, after enqueuing A and then B the list is [B, A], and pollLast returns A.
        pendingInfos.addFirst(
                FullScreenAnimatingInfo(
                        firstFullScreenSvgaAnimInfo, secondFullScreenSvgaAnimInfo, type, svgaUrl, relation
                                ?: ""
                )
        )
        // While an animation plays, the new entry just waits; the finish callback will pick it up.
        if (animating) {
            return
        }

        // Removing before posting leaves at most one pending start, even when several enqueues
        // arrive before the handler runs.
        DeviceInfo.getHandler().removeCallbacks(startRunnable)
        DeviceInfo.getHandler().post(startRunnable)
    }


    /**
     * Only waiting entries are dropped. A running animation continues and finds an empty queue
     * when it finishes.
     */
    fun clearQueue() {
        pendingInfos.clear()
    }

    private val startRunnable = Runnable {
        playNextInQueue()
    }

    private val animListener = object : SVGAAnimListenerAdapter() {
        // Inserted data, the image and the dim background are reset before the next entry plays.
        override fun onFinished() {
            svgaImageView?.clearInsertData()
            svgaImageView?.setImageDrawable(null)
            svgaImageView?.setBackgroundColor(DeviceInfo.getColor(R.color.transparent))
            animating = false
            startNextAnimation()
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
        }

        override fun onStart() {
            super.onStart()
            // The background is dimmed only while an animation is playing.
            svgaImageView?.setBackgroundColor(DeviceInfo.getColor(R.color.color_70_percent_000000))
        }

        // A failed load is skipped rather than retried, so the rest of the queue still plays.
        override fun loadResError(msg: String) {
            animating = false
            startNextAnimation()
        }
    }

    private fun playNextInQueue() {
        // A detached view discards all pending entries. With the queue empty, the else branch
        // leaves animating false.
        if (svgaImageView != null && !svgaImageView!!.isAttachedToWindow) {
            animating = false
            svgaImageView?.clearInsertData()
            svgaImageView?.setImageDrawable(null)
            pendingInfos.clear()
        }

        if (pendingInfos.size > 0) {
            animating = true
            val pop = pendingInfos.pollLast()
            svgaImageView?.clearInsertData()
            // Each slot key is paired with a value from the polled entry. A missing info object
            // yields an empty string.
            svgaImageView?.insertBean(
                    InsertImgBean("user1_avatar", pop?.firstFullScreenSvgaAnimInfo?.userAvatarUrl ?: "", true)
            )
            svgaImageView?.insertBean(
                    InsertImgBean("user2_avatar", pop?.secondFullScreenSvgaAnimInfo?.userAvatarUrl ?: "", true)
            )
            svgaImageView?.insertBean(
                    InsertTextBean("user1_name", pop?.firstFullScreenSvgaAnimInfo?.userNickName ?: "", textSize, textColor, true, 0, 0)
            )
            svgaImageView?.insertBean(
                    InsertTextBean("user2_name", pop?.secondFullScreenSvgaAnimInfo?.userNickName ?: "", textSize, textColor, true, 0, 0)
            )


            svgaImageView?.insertBean(
                    InsertTextBean("relation_name", pop?.relation ?: "", relationSize.toFloat(), relationColor, true, 0, 0)
            )

            // The effect is reported with its URL before playback starts.
            RoomStatics.addEffect(
                    RoomStaticEffectInfo(
                            RoomStaticEffectType.SVGA.type,
                            pop.svgaUrl,
                            "上麦动效"
                    )
            )

            currentSvgaUrl = pop.svgaUrl
            // A loop count of 1 makes onFinished fire after a single play, which advances the
            // queue.
            svgaImageView?.startSVGAAnimWithListener(pop.svgaUrl!!, 1, animListener)

        } else {
            animating = false
        }
    }


    private fun startNextAnimation() {
        playNextInQueue()
    }

    fun pauseAnimation() {
        SvgaViewUtils.stopAllAnimations(svgaImageView)
    }

    fun resumeAnimation() {
        SvgaViewUtils.releaseViews(svgaImageView)
    }


    /**
     * Holds one queued request. relation has already been defaulted to an empty string when it is
     * enqueued.
     */
    data class FullScreenAnimatingInfo(
            val firstFullScreenSvgaAnimInfo: FullScreenSvgaAnimInfo?,
            val secondFullScreenSvgaAnimInfo: FullScreenSvgaAnimInfo?,
            val type: String?,
            val svgaUrl: String?,
            val relation: String?
    )
}
