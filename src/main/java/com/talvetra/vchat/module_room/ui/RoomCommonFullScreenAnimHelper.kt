/*
 * Queues full-screen room effects from room messages and plays them one at a time on the SVGA, PAG
 * and video views it is given. enqueue appends a message's effects and posts a handler runnable.
 * The runnable calls playNext, which takes the head of the queue and picks the view by the
 * effect's type. Completion and error listeners on those views call reportAndPlayNext, which drops
 * the statistics record of the finished resource and pulls the next effect. The playing and
 * scheduled flags, the queue, currentEffect and completeCallback are shared between these paths
 * and are only safe while every call arrives on the handler's thread.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.response.SvgaInfoBean
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.statics.RoomStatics
import org.libpag.PAGView
import java.util.Arrays
import java.util.LinkedList

/**
 * The layout and all three views may be null, but enqueue refuses work only when the video or SVGA
 * view is missing. A null pagView is never checked, so PAG effects are still dequeued and simply
 * do nothing visible.
 */
class RoomCommonFullScreenAnimHelper(
    private val layout: RoomCommonSvgaAnimLayout?,
    private val _svgaView: MomoSVGAImageView?,
    private val _videoView: VideoEffectView?,
    private var pagView: MomoPAGView?
) : LifecycleObserver {

    /**
     * When true, SVGA and PAG effects get -1 instead of 1 as their repeat count, and the SVGA view
     * keeps its current scale type. Video effects ignore this flag.
     */
    var looping: Boolean = false

    val videoView: VideoEffectView?
        get() = _videoView
    /**
     * Pending effects, played from the head. The whole queue is discarded as soon as either the
     * SVGA or the video view is found detached.
     */
    private val queue = LinkedList<RoomMessage.SvgaDynamicEffect>()

    /**
     * When false, enqueue queues nothing and runs the caller's callback at once.
     */
    private var enabled = true

    /**
     * Set when an effect is taken from the queue. It is cleared when the queue runs dry or an SVGA
     * animation ends or fails. enqueue only schedules playback while this is false.
     */
    private var playing = false
    /**
     * Prevents posting a second runnable before the first has run; runScheduled clears it.
     */
    private var scheduled = false
    /**
     * Resource of the most recently started effect, used by reportAndPlayNext to remove its
     * statistics record.
     */
    private var currentResource: String? = ""
    private var currentEffect: RoomMessage.SvgaDynamicEffect? = null
    /**
     * Only one pending callback is held. A later enqueue with a non-null callback replaces an
     * earlier one that has not run yet.
     */
    private var completeCallback: SvgaEffectHolder? = null

    val svgaView: MomoSVGAImageView?
        get() = _svgaView

    init {

        // These attach listeners do nothing except unregister themselves on detach. Detachment
        // itself is acted on in playNext through isAttachedToWindow.
        _svgaView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                svgaView?.removeOnAttachStateChangeListener(this)
            }

        })


        _videoView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                videoView?.removeOnAttachStateChangeListener(this)
            }

        })

        // Both cancel and end advance the queue, so a cancelled PAG effect does not stall the ones
        // behind it.
        pagView?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationCancel(view: PAGView?) {
                reportAndPlayNext()
            }

            override fun onAnimationEnd(view: PAGView?) {
                reportAndPlayNext()
            }

            override fun onAnimationRepeat(view: PAGView?) {
            }

            override fun onAnimationStart(view: PAGView?) {
            }

            override fun onAnimationUpdate(view: PAGView?) {
            }

        })

        _videoView?.setOnVideoCompleteListener(object : VideoEffectView.VideoCompleteListener {
            override fun onVideoComplete() {
                // The pending callback only runs once the effect it was queued with has finished
                if (completeCallback?.effect == currentEffect) {
                    completeCallback?.play()
                    completeCallback = null
                }

                reportAndPlayNext()
            }

            // A failed video advances the queue without running the pending completeCallback,
            // which stays stored.
            override fun onVideoComplete(error: String?) {
                reportAndPlayNext()
            }

        })


        // The helper is added as a lifecycle observer only when the layout's context is an
        // AppCompatActivity.
        if (layout?.context != null && layout.context is AppCompatActivity) {
            (layout.context as AppCompatActivity).lifecycle.addObserver(this);
        }
    }

    /**
     * Every early return runs the callback immediately, so the caller's follow-up still happens
     * when nothing will be shown. With insertFirst and a non-empty queue, only the first effect of
     * svgaList is put at the head. For example, queue [A, B] and list [X, Y] give [X, A, B], and Y
     * is dropped. With an empty queue, the whole list is appended even when insertFirst is set.
     */
    fun enqueue(
        msgBean: RoomMessage?,
        insertFirst: Boolean,
        callback: SvgaEffectHolder?
    ) {
        if (videoView == null) {
            callback?.play()
            return
        }

        if (svgaView == null) {
            callback?.play()
            return
        }
        if (msgBean == null) {
            callback?.play()
            return
        }
        if (msgBean.svgaList == null) {
            callback?.play()
            return
        }
        if (msgBean.svgaList.isEmpty() || !enabled) {
            callback?.play()
            return
        }
        if (callback != null) {
            completeCallback = callback
        }
        if (insertFirst && !queue.isEmpty())
            queue.offerFirst(msgBean.svgaList[0])
        else
            queue.addAll(msgBean.svgaList)

        VLog.info("queue：", Arrays.toString(queue.toArray()))
        // If an effect is already playing, the new items wait until its completion listener pulls
        // them. Otherwise playback starts on a later pass of the handler's loop, not inside this
        // call.
        if (!playing && !scheduled) {
            scheduled = true
            DeviceInfo.getHandler().post(scheduledRunnable)
        }
    }

    /**
     * Only pending effects are dropped. The effect on screen keeps playing, and the playing flag
     * is left as it is.
     */
    fun clearQueue() {
        queue.clear()
    }

    private val scheduledRunnable = Runnable { runScheduled() }

    private fun runScheduled() {
        // Cleared before playNext so that an enqueue made while this effect plays can schedule
        // again once playing drops.
        scheduled = false
        playNext()
    }

    private fun playNext() {
        // A detached view empties the queue and clears playing. The size check below then finds
        // nothing and playback stops.
        if (_svgaView != null && !_svgaView.isAttachedToWindow) {
            playing = false
            queue.clear()
        }

        if (_videoView != null && !_videoView.isAttachedToWindow) {
            playing = false
            queue.clear()
        }

        if (queue.size > 0) {
            val svgaDynamicEffect = queue.pollFirst()
            if (svgaDynamicEffect != null) {
                playing = true
                when {
                    // Inserted data from any earlier effect is cleared before new elements are
                    // added. Element type 1 becomes an image, drawn as a circle unless noCircleImg
                    // is set. Any other type becomes text of size 25 when its size is 0, with -0x1
                    // (opaque white) passed as the colour fallback.
                    svgaDynamicEffect?.type == "svga" -> {
                        currentEffect = svgaDynamicEffect
                        svgaView?.clearInsertData()
                        if (!looping) {
                            svgaView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        }
                        if (svgaDynamicEffect.elements != null && !svgaDynamicEffect.elements.isEmpty()) {
                            for (element in svgaDynamicEffect.elements) {
                                if (element.type == 1) {
                                    svgaView?.insertBean(
                                        InsertImgBean(
                                            element.key,
                                            element.value,
                                            !element.noCircleImg
                                        )
                                    )
                                } else {

                                    svgaView?.insertBean(
                                        InsertTextBean(
                                            element.key,
                                            element.value,
                                            if (element.textSize == 0f) 25f else element.textSize,
                                            ColorParser.parseColorSafe(element.textColor, -0x1),
                                            true,
                                            0,
                                            element?.textAlignType ?: 0
                                        )
                                    )
                                }
                            }
                        }
                        svgaView?.startSVGAAnimWithListener(
                            svgaDynamicEffect.resource,
                            if (looping) -1 else 1,
                            svgaListener
                        )
                        currentResource = svgaDynamicEffect.resource
                        // This record is removed by URL in reportAndPlayNext when the effect ends.
                        RoomStatics.addEffect(
                            RoomStaticEffectInfo(
                                RoomStaticEffectType.SVGA.type,
                                currentResource,
                                "通用动效"
                            )
                        )
                    }
                    // Each element key is parsed as an integer position, so a key of "2" with
                    // value "Hi" places "Hi" at position 2. A null key gives position 0, a null
                    // value gives empty text and a null type gives 1.
                    svgaDynamicEffect?.type == "pag" -> {
                        currentEffect = svgaDynamicEffect
                        val textContent = mutableListOf<PAGDynamicEffectElement>()
                        if (svgaDynamicEffect?.elements != null) {
                            for (element in svgaDynamicEffect.elements) {
                                try {
                                    val position = element?.key?.let { Integer.parseInt(it) } ?: 0
                                    val content = element?.value ?: ""
                                    val effectType = element?.type ?: 1
                                    textContent.add(
                                        PAGDynamicEffectElement(
                                            position,
                                            content,
                                            effectType
                                        )
                                    )
                                } catch (e: Exception) {
                                    // An element with a malformed key is skipped
                                }
                            }
                        }
                        pagView?.play(
                            svgaDynamicEffect.resource,
                            textContent,
                            if (looping) -1 else 1
                        )
                        currentResource = svgaDynamicEffect.resource
                        RoomStatics.addEffect(
                            RoomStaticEffectInfo(RoomStaticEffectType.PAG.type, currentResource,"通用动效")
                        )
                    }
                    else -> {
                        // Any type other than "svga" or "pag" is treated as a video. The queue
                        // advances from the video completion listener, not from the SVGA overlay
                        // started in the play callback.
                        currentEffect = svgaDynamicEffect
                        val giftEffect = GiftEffect().apply {
                            // A missing resourceId falls back to "vchatVideo".
                            resourceId = svgaDynamicEffect?.resourceId ?: "vchatVideo"
                            resourceType = 0x01
                            resourceUrl = svgaDynamicEffect.resource
                        }
                        svgaView?.clearInsertData()
                        svgaView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        currentResource = svgaDynamicEffect.resource
                        RoomStatics.addEffect(
                            RoomStaticEffectInfo(
                                RoomStaticEffectType.VIDEO.type,
                                currentResource,
                                "通用动效"
                            )
                        )
                        // The callback receives an SVGA effect string and its SvgaInfoBean, and
                        // these drive the overlay drawn on top of the video.
                        videoView?.play(giftEffect) { effect, req ->
                            playSvgaEffect(svgaDynamicEffect, this, effect, req)
                        }
                    }
                }
            }
        } else {
            playing = false
        }
    }

    /**
     * This listener serves effects of type "svga" only. Both finishing and a load error advance
     * the queue, so one bad resource does not block the rest.
     */
    private val svgaListener = object : SVGAAnimListenerAdapter() {
        override fun onFinished() {
            VLog.info("VideoEffectView", "svga onFinished")
            svgaView?.clearInsertData()
            svgaView?.setImageDrawable(null)
            playing = false
            reportAndPlayNext()
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
            VLog.info("VideoEffectView", "svga onLoadSuccess")
        }

        override fun onStart() {
            super.onStart()
            VLog.info("VideoEffectView", "svga onStart")

        }

        override fun loadResError(msg: String) {
            VLog.info("VideoEffectView", "svga loadResError")
            playing = false
            reportAndPlayNext()
        }
    }

    /**
     * vh is always this helper at the only call site. Images are always drawn as circles, and text
     * alignment comes from req instead of the element. The overlay plays exactly once regardless
     * of looping and uses playListener, which does not advance the queue.
     */
    private fun playSvgaEffect(
        svgaDynamicEffect: RoomMessage.SvgaDynamicEffect,
        vh: RoomCommonFullScreenAnimHelper,
        effect: String?,
        req: SvgaInfoBean?
    ) {
        VLog.info("VideoEffectView", "play svga")
        if (svgaDynamicEffect.elements != null && !svgaDynamicEffect.elements.isEmpty()) {
            for (element in svgaDynamicEffect.elements) {
                if (element.type == 1) {
                    vh.svgaView?.insertBean(
                        InsertImgBean(
                            element.key,
                            element.value,
                            true
                        )
                    )
                } else {
                    val bean = InsertTextBean(
                        element.key,
                        element.value,
                        if (element.textSize == 0f) 25f else element.textSize,
                        ColorParser.parseColorSafe(element.textColor, -0x1),
                        true,
                        0,
                        getTextAlignType(
                            req,
                            element.key
                        )
                    )
                    vh.svgaView?.insertBean(bean)
                }
            }
        }
        vh.svgaView?.startSVGAAnimWithListener(effect, 1, vh.playListener)
        RoomStatics.addEffect(
            RoomStaticEffectInfo(
                RoomStaticEffectType.SVGA.type,
                effect,
                "通用动效"
            )
        )
    }

    /**
     * Returns 0 when the bean is null, the key is null or empty, or itemslist is empty. Otherwise
     * it returns the first item whose key matches and whose textAlignType is non-negative.
     * Negative values are skipped, so items [(k, -1), (k, 2)] with key k yield 2. No match yields
     * 0.
     */
    private fun getTextAlignType(svgaInfoBean: SvgaInfoBean?, key: String?): Int {
        return if (svgaInfoBean == null) 0 else if (TextFormatUtils.isNullOrEmpty(key)) 0 else if (ListUtil.isListEmpty(
                svgaInfoBean.itemslist
            )
        ) 0 else {
            run {
                var i = 0
                val size = svgaInfoBean.itemslist.size
                while (i < size) {
                    val itemsBean = svgaInfoBean.itemslist[i]
                    if (itemsBean.key == key && itemsBean.textAlignType >= 0) {
                        return itemsBean.textAlignType
                    }
                    i++
                }
            }
            0
        }
    }

    /**
     * This listener only clears playing for the overlay started over a video. Advancing the queue
     * is left to the video completion listener.
     */
    private val playListener = object : SVGAAnimListenerAdapter() {
        override fun onFinished() {
            VLog.info("VideoEffectView", "svga onFinished")
            playing = false
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
            VLog.info("VideoEffectView", "svga onLoadSuccess")
        }

        override fun onStart() {
            super.onStart()
            VLog.info("VideoEffectView", "svga onStart")
        }

        override fun loadResError(msg: String) {
            VLog.info("VideoEffectView", "svga loadResError")
            playing = false
        }
    }

    /**
     * Only the SVGA animations are stopped; the queue, the flags and the other views are not
     * touched.
     */
    fun resetSvgaView() {
        SvgaViewUtils.stopAllAnimations(_svgaView)
    }


    private fun reportAndPlayNext() {
        // This must come before playNext, which overwrites currentResource with the next effect.
        RoomStatics.removeEffectByUrl(currentResource)
        playNext()
    }
}
