/*
 * Plays two kinds of overlay animation in one layout. Room messages go to a
 * RoomCommonFullScreenAnimHelper, built on first use, that drives the inflated SVGA, video-effect
 * and PAG children. Best-partner notices play as up to two PAG banners that are created in code
 * and added to this layout. Banner batches run one at a time: a new batch waits in a FIFO list
 * while either banner is still attached. Each banner end or cancel posts a main-thread check that
 * counts finished banners. When the batch is done, that check removes both banners and starts the
 * next waiting batch.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoPagAudioView
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

class RoomCommonSvgaAnimLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    private var animHelper: RoomCommonFullScreenAnimHelper? = null
    private var svgaView: MomoSVGAImageView? = null
    private var videoEffectView: VideoEffectView? = null
    private var pagCommonView: MomoPAGView? = null

    /** 最优组CP PAG提示视图 */
    private var bestPartnerPagView1: MomoPAGView? = null
    private var bestPartnerPagView2: MomoPAGView? = null
    /**
     * FIFO of waiting batches. Only the first two notices of each batch are ever played.
     */
    private val waitBestPartnerPopBannerEffectList by lazy { mutableListOf<List<RoomMessage.BestPartnerPagNotice>>() }
    /**
     * Number of banners in the current batch (1 or 2). The batch ends when noticeIndex reaches it.
     */
    private var noticeCount = 1
    /**
     * Count of banners of the current batch that have finished; reset to 0 by each showNotices.
     */
    private var noticeIndex = 0

    /**
     * The setter forwards to the helper if it exists, and initViews copies the value when the
     * helper is built, so it can be set before or after the first message.
     */
    var svgaPagLoopPlay: Boolean = false
        set(value) {
            field = value
            animHelper?.looping = value
        }

    /**
     * Builds the helper only once. The children are looked up by id, so this runs lazily from
     * showMessage, after inflation has added them.
     */
    private fun initViews() {
        if (animHelper == null) {
            svgaView = findViewById(R.id.svga_common)
            videoEffectView = findViewById(R.id.qvsvga_common)
            pagCommonView = findViewById(R.id.pag_common)

            pagCommonView?.setScaleMode(3)

            animHelper = RoomCommonFullScreenAnimHelper(this, svgaView, videoEffectView, pagCommonView)
            animHelper?.looping = svgaPagLoopPlay
        }
    }

    /**
     * On a null message, or with no helper, the callback's play is invoked at once instead of
     * being enqueued.
     */
    fun showMessage(message: RoomMessage?, loop: Boolean, callback: SvgaEffectHolder?) {
        if (message == null) {
            callback?.play()
            return
        }
        initViews()
        if (animHelper == null) {
            callback?.play()
            return
        }
        animHelper?.enqueue(message, loop, callback)
    }

    fun queueNotices(notices: List<RoomMessage.BestPartnerPagNotice>?) {
        if (notices.isNullOrEmpty()) return
        // 横幅仍在本布局中展示时先排队
        if (bestPartnerPagView1?.parent == this || bestPartnerPagView2?.parent == this) {
            waitBestPartnerPopBannerEffectList.add(notices)
        } else {
            showNotices(notices)
        }
    }

    private fun showNotices(notices: List<RoomMessage.BestPartnerPagNotice>) {
        noticeIndex = 0
        // For example, a batch of three notices gives noticeCount 2, and notices[2] is never
        // shown.
        noticeCount = if (notices.size > 1) 2 else 1
        val notice = notices[0]
        val elements = mutableListOf<PAGDynamicEffectElement>()
        for (i in notice.elements ?: emptyList()) {
            // A missing or non-numeric key becomes 0 and a null value becomes an empty string.
            elements.add(PAGDynamicEffectElement(i.key?.toIntOrNull() ?: 0, i.value ?: "", i.type))
        }

        bestPartnerPagView1 = bestPartnerPagView1 ?: MomoPagAudioView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        // A banner held by another parent is detached first, because addView fails on a view that
        // already has a parent.
        if (bestPartnerPagView1?.parent != null && bestPartnerPagView1?.parent != this) {
            (bestPartnerPagView1?.parent as? ViewGroup)?.removeView(bestPartnerPagView1)
        }

        if (bestPartnerPagView1?.parent == null) {
            addView(
                bestPartnerPagView1, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils2.dpToPx(60, null)).apply {
                    // Both banners are 60dp tall, so the second one at 480dp sits directly below
                    // this one (420 + 60).
                    topMargin = DisplayUtils2.dpToPx(420, null)
                }
            )
        }

        bestPartnerPagView1?.setOnPAGViewAnimationListener(animListener)
        bestPartnerPagView1?.play(notice.pag, elements, 1)
        // With a single notice, only the first banner is touched, so the batch ends after one
        // finish.
        if (notices.size <= 1) return;

        val notice2 = notices[1]
        val elements2 = mutableListOf<PAGDynamicEffectElement>()
        for (i in notice2.elements ?: emptyList()) {
            elements2.add(PAGDynamicEffectElement(i.key?.toIntOrNull() ?: 0, i.value ?: "", i.type))
        }
        bestPartnerPagView2 = bestPartnerPagView2 ?: MomoPagAudioView(context)
        if (bestPartnerPagView2?.parent != null && bestPartnerPagView2?.parent != this) {
            (bestPartnerPagView2?.parent as? ViewGroup)?.removeView(bestPartnerPagView2)
        }

        if (bestPartnerPagView2?.parent == null) {
            addView(
                bestPartnerPagView2, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils2.dpToPx(60, null)).apply {
                    topMargin = DisplayUtils2.dpToPx(480, null)
                }
            )
        }

        bestPartnerPagView2?.setOnPAGViewAnimationListener(animListener)
        bestPartnerPagView2?.play(notice2.pag, elements2, 1)

    }

    private fun onNoticeFinished() {
        // With two banners, the first finish makes noticeIndex 1 (< 2) and does nothing. The
        // second makes it 2, removes both banners and dequeues the next batch.
        if (++noticeIndex >= noticeCount) {
            bestPartnerPagView1?.let {
                if (it.parent is ViewGroup) {
                    removeView(it)
                }
            }
            bestPartnerPagView2?.let {
                if (it.parent is ViewGroup) {
                    removeView(it)
                }
            }
            if (waitBestPartnerPopBannerEffectList.isNotEmpty()) {
                showNotices(waitBestPartnerPopBannerEffectList.removeFirst())
            }
        }
    }

    /**
     * Clears only the helper's message queue; banner batches are left as they are.
     */
    fun stopAnim() {
        animHelper?.clearQueue()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animHelper?.resetSvgaView()
    }

    /**
     * A single Runnable instance, so remove() on the handler can find and drop it.
     */
    private val pendingCheck = Runnable { runPendingCheck() }

    private val animListener = object : MomoPAGView.OnPAGViewAnimationListener {
        override fun onAnimationStart() {
        }

        override fun onAnimationEnd() {
            // Each banner end posts its own check, so two banners ending in the same frame queue
            // two checks and noticeIndex advances once per banner.
            ThreadPool.getMainHandler().post(pendingCheck)
        }

        override fun onAnimationCancel() {
            // A cancel drops any check still pending and posts one fresh check.
            ThreadPool.getMainHandler().remove(pendingCheck)
            ThreadPool.getMainHandler().post(pendingCheck)
        }
    }

    private fun runPendingCheck() {
        // A detached layout skips the check, so noticeIndex does not advance and no waiting batch
        // is started.
        if (this.isAttachedToWindow.not()) {
            return
        }
        onNoticeFinished()
    }
}
