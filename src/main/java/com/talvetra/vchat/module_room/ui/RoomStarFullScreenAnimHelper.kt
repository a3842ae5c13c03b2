/*
 * Plays full-screen SVGA effects carried by room messages one message at a time, on two stacked
 * views: the first entry of a message's svgaList goes to primaryView and the second to
 * secondaryView. enqueue adds messages to pendingQueue and, when both views are idle, posts
 * dispatchTask through DeviceInfo.getHandler(), which calls playNext. Each view's listener clears
 * its playing flag on finish or load error. Only the view that ends last calls resetAndPlayNext,
 * which unregisters both resources from RoomStatics and starts the next message. Messages that
 * cannot be queued are handed back by calling the holder's play().
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.statics.RoomStatics
import java.util.LinkedList

class RoomStarFullScreenAnimHelper(
    private val layout: RoomStarSvgaAnimLayout?,
    val primaryView: MomoSVGAImageView?,
    val secondaryView: MomoSVGAImageView?
) : LifecycleObserver {

    /**
     * Messages waiting to play, oldest first. playNext removes them from the front, and the queue
     * is emptied on resume, by clearQueue or clearPendingQueue, and when both views are detached.
     */
    private val pendingQueue = LinkedList<RoomMessage>()
    /**
     * True from the moment playPrimary starts an svga effect until primaryListener reports finish
     * or load error; the next message starts only when both flags are false.
     */
    private var primaryPlaying = false
    private var secondaryPlaying = false
    /**
     * Starts true so the helper queues even when no activity lifecycle is observed; it is set
     * false on pause, which makes enqueue hand messages straight back.
     */
    private var resumed = true
    /**
     * Resource of the last effect started on each view, kept so resetAndPlayNext can remove it
     * from RoomStatics; each keeps its value until another effect on that view replaces it.
     */
    private var primaryResource = ""
    private var secondaryResource = ""
    private var currentEffect: RoomMessage.SvgaDynamicEffect? = null
    private var callback: SvgaEffectHolder? = null

    init {
        // Each listener only removes itself when its view leaves the window.
        primaryView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) = Unit
            override fun onViewDetachedFromWindow(v: View?) {
                primaryView?.removeOnAttachStateChangeListener(this)
            }
        })
        secondaryView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) = Unit
            override fun onViewDetachedFromWindow(v: View?) {
                secondaryView?.removeOnAttachStateChangeListener(this)
            }
        })
        // Pause and resume are followed only when the layout's context is an AppCompatActivity;
        // otherwise resumed stays true for the helper's whole life.
        if (layout?.context != null && layout.context is AppCompatActivity) {
            (layout.context as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    /**
     * Messages are not queued when there is no primary view, when the message or its svgaList is
     * null, when the list is empty, or while paused. In these cases the holder's play() is called
     * at once, so the caller's fallback still runs.
     */
    fun enqueue(message: RoomMessage?, k: SvgaEffectHolder?) {
        if (primaryView == null) {
            k?.play()
            return
        }
        if (message == null) {
            k?.play()
            return
        }
        if (message.svgaList == null) {
            k?.play()
            return
        }
        if (!message.svgaList.isEmpty() && resumed) {
            if (k != null) {
                callback = k
            }
            pendingQueue.add(message)
            // Playback is started only when idle; if an animation is running, the message waits
            // until the last listener calls resetAndPlayNext. Posting defers the start to a later
            // handler turn, and dispatchTask re-checks the flags then.
            if (!primaryPlaying && !secondaryPlaying) {
                DeviceInfo.getHandler().post(dispatchTask)
            }
            return
        }
        k?.play()
    }

    fun clearQueue() {
        pendingQueue.clear()
    }

    private fun playNext() {
        // Both views are off screen: drop the playing state and everything pending
        if (primaryView != null && !primaryView.isAttachedToWindow && !secondaryView!!.isAttachedToWindow) {
            primaryPlaying = false
            secondaryPlaying = false
            pendingQueue.clear()
        }
        // Example: a message with two svga effects starts both views and sets both flags. A
        // message whose effects are all non-svga sets neither flag, so the repost below moves on
        // to the next queued message.
        if (pendingQueue.size > 0) {
            val message = pendingQueue.pollFirst() ?: return
            val svgaList = message.svgaList
            if (svgaList.isEmpty()) {
                return
            }
            playPrimary(message.svgaList[0])
            // Entries after the second one in svgaList are never played.
            if (svgaList.size >= 2) {
                playSecondary(message.svgaList[1])
            }
            if (!primaryPlaying && !secondaryPlaying) {
                DeviceInfo.getHandler().post(dispatchTask)
            }
            return
        }
        // Queue empty: nothing is left to play, so both views are marked idle.
        primaryPlaying = false
        secondaryPlaying = false
    }

    private fun playPrimary(effect: RoomMessage.SvgaDynamicEffect?) {
        if (effect == null) {
            return
        }
        // The flag is set only for an "svga" effect, whose listener clears it.
        if (effect.type == "svga") {
            primaryPlaying = true
            currentEffect = effect
            primaryView?.clearInsertData()
            // Each element with both key and value set is attached to the view before the start:
            // type 1 as an image, any other type as text.
            if (effect.elements != null && !effect.elements.isEmpty()) {
                for (insertBean in effect.elements) {
                    if (!TextFormatUtils.isNullOrEmpty(insertBean.value) && !TextFormatUtils.isNullOrEmpty(insertBean.key)) {
                        if (insertBean.type == 1) {
                            primaryView?.insertBean(
                                InsertImgBean(
                                    insertBean.key,
                                    insertBean.value,
                                    true
                                )
                            )
                        } else {
                            var textSize = insertBean.textSize
                            val textColor = insertBean.textColor
                            // A text size of 0 is treated as unset and becomes 25; an unparsable
                            // color falls back to -1, and a missing alignment falls back to 0.
                            if (textSize == 0.0f) {
                                textSize = 25.0f
                            }
                            primaryView?.insertBean(
                                InsertTextBean(
                                    insertBean.key,
                                    insertBean.value,
                                    textSize,
                                    ColorParser.parseColorSafe(textColor, -1),
                                    true,
                                    0,
                                    if (insertBean?.textAlignType != null) insertBean.textAlignType else 0
                                )
                            )
                        }
                    }
                }
            }
            // The resource is recorded and reported to RoomStatics under a fixed label right after
            // the start call; resetAndPlayNext later removes it by the same URL.
            primaryView?.startSVGAAnimWithListener(effect.resource, 1, primaryListener)
            primaryResource = effect.resource
            RoomStatics.addEffect(
                RoomStaticEffectInfo(
                    RoomStaticEffectType.SVGA.type,
                    primaryResource,
                    "通用动效"
                )
            )
        }
    }

    private fun playSecondary(effect: RoomMessage.SvgaDynamicEffect?) {
        if (effect == null) {
            return
        }
        // This mirrors playPrimary.
        if (effect.type == "svga") {
            // Unlike playPrimary, this uses secondaryView and secondaryListener and leaves
            // currentEffect unchanged.
            secondaryPlaying = true
            secondaryView?.clearInsertData()
            if (effect.elements != null && !effect.elements.isEmpty()) {
                for (insertBean in effect.elements) {
                    if (!TextFormatUtils.isNullOrEmpty(insertBean.value) && !TextFormatUtils.isNullOrEmpty(insertBean.key)) {
                        if (insertBean.type == 1) {
                            secondaryView?.insertBean(
                                InsertImgBean(
                                    insertBean.key,
                                    insertBean.value,
                                    true
                                )
                            )
                        } else {
                            var textSize = insertBean.textSize
                            val textColor = insertBean.textColor
                            if (textSize == 0.0f) {
                                textSize = 25.0f
                            }
                            secondaryView?.insertBean(
                                InsertTextBean(
                                    insertBean.key,
                                    insertBean.value,
                                    textSize,
                                    ColorParser.parseColorSafe(textColor, -1),
                                    true,
                                    0,
                                    if (insertBean?.textAlignType != null) insertBean.textAlignType else 0
                                )
                            )
                        }
                    }
                }
            }
            secondaryView?.startSVGAAnimWithListener(effect.resource, 1, secondaryListener)
            secondaryResource = effect.resource
            RoomStatics.addEffect(
                RoomStaticEffectInfo(
                    RoomStaticEffectType.SVGA.type,
                    secondaryResource,
                    "通用动效"
                )
            )
        }
    }

    /**
     * Stops whatever both views are playing; the playing flags and the queue are left as they are.
     */
    fun releaseViews() {
        SvgaViewUtils.stopAllAnimations(primaryView)
        SvgaViewUtils.stopAllAnimations(secondaryView)
    }

    /**
     * Drops waiting messages but leaves any running animation and its flags untouched; clearQueue
     * does the same.
     */
    fun clearPendingQueue() {
        pendingQueue.clear()
    }

    /**
     * Called only from a listener once both flags are false, so both views' resources are
     * unregistered before the next message starts.
     */
    private fun resetAndPlayNext() {
        RoomStatics.removeEffectByUrl(primaryResource)
        RoomStatics.removeEffectByUrl(secondaryResource)
        playNext()
    }

    /**
     * Returning to the foreground discards everything queued before or during the pause, so old
     * effects are not replayed in a burst.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityOnResume() {
        resumed = true
        clearPendingQueue()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityOnPause() {
        resumed = false
    }

    /**
     * The flags are re-checked here because a post made while idle can run after another path has
     * already started playback.
     */
    private val dispatchTask = Runnable {
        if (!primaryPlaying && !secondaryPlaying) {
            playNext()
        }
    }

    private val primaryListener: SVGAAnimListenerAdapter = object : SVGAAnimListenerAdapter() {
        // Clears the inserted images and texts and the drawable so the last frame does not linger.
        // The next message starts only if the other view is idle too; otherwise that view's
        // listener starts it.
        override fun onFinished() {
            VLog.info("RoomStarFullScreenAnim", "svga onFinished")
            primaryView?.apply {
                clearInsertData()
                setImageDrawable(null)
            }
            primaryPlaying = false
            if (!secondaryPlaying) {
                resetAndPlayNext()
            }
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
            VLog.info("RoomStarFullScreenAnim", "svga onLoadSuccess")
        }

        override fun onStart() {
            super.onStart()
            VLog.info("RoomStarFullScreenAnim", "svga onStart")
        }

        // A load failure is handled like a finish, except that the view is not cleared, so one
        // broken resource does not block the queue.
        override fun loadResError(msg: String) {
            VLog.info("RoomStarFullScreenAnim", "svga loadResError")
            primaryPlaying = false
            if (!secondaryPlaying) {
                resetAndPlayNext()
            }
        }
    }

    private val secondaryListener: SVGAAnimListenerAdapter = object : SVGAAnimListenerAdapter() {
        // Same as primaryListener's onFinished, with the roles of the two views swapped.
        override fun onFinished() {
            VLog.info("RoomStarFullScreenAnim", "svga onFinished")
            secondaryView?.apply {
                clearInsertData()
                setImageDrawable(null)
            }
            secondaryPlaying = false
            if (!primaryPlaying) {
                resetAndPlayNext()
            }
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
            VLog.info("RoomStarFullScreenAnim", "svga onLoadSuccess")
        }

        override fun onStart() {
            super.onStart()
            VLog.info("RoomStarFullScreenAnim", "svga onStart")
        }

        override fun loadResError(msg: String) {
            VLog.info("RoomStarFullScreenAnim", "svga loadResError")
            secondaryPlaying = false
            if (!primaryPlaying) {
                resetAndPlayNext()
            }
        }
    }
}
