/*
 * Queues room-entry welcome messages and plays them one at a time. Each message fills a sliding
 * welcome bar and may also play an entry effect with inserted SVGA images and text. addMessage
 * pushes a message onto the queue and, if nothing is playing, posts playNextTask. playNextMessage
 * takes the oldest message, slides the bar in, and either starts the effect or schedules a
 * 4-second hide. Effect completion and the hide timer both reach finishEffect, whose exit
 * animation hides the bar and then pulls the next message, so isPlaying stays true until the queue
 * drains.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.response.SvgaInfoBean
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.statics.RoomStatics
import com.talvetra.vchat.framework.thread.ThreadPool
import com.meldatra.easyfloat.utils.DisplayUtils
import java.util.LinkedList

/**
 * 房间欢迎动效播放器
 *
 * 负责进入房间欢迎动效的 SVGA 播放、进出场动画、欢迎队列管理。
 */
class RoomWelcomeEffectPlayer(
    /** 欢迎动效根布局（RoomWelcomeAnimLayout 引用，用于获取 welcomeRl 根布局） */
    private val welcomeAnimLayout: RoomWelcomeAnimLayout?,
    /** 欢迎动效的 SvgaImageView（用于播放 SVGA 动画） */
    private var svgaView: MomoSVGAImageView?,
    /** 欢迎动效的 VideoEffectView */
    private var effectView: VideoEffectView?
) {

    /** 是否正在播放 */
    private var isPlaying = false

    /** 动画插值器 */
    private var interpolator: Interpolator? = null

    /** 进场动画集合 */
    private var enterAnimator: Animator? = null

    /** 退场动画集合 */
    private var exitAnimator: Animator? = null

    /** 欢迎条UI宽度 */
    private var layoutWidth = 0

    /** MainThreadHandler 定时任务的标记 */
    private val lock = Any()

    /** 欢迎消息队列（头插法 addFirst，尾部取 pollLast，实现 FIFO） */
    private val messageQueue = LinkedList<RoomMessage>()

    /** 当前播放中的动效 URL */
    private var currentEffectUrl = ""

    /** WelcomeAnimLayout 的根布局（取自 RoomWelcomeAnimLayout.getWelcomeRl()） */
    private var welcomeLayout: RelativeLayout? = null

    /** 播放下一条消息的 Runnable */
    private val playNextTask = Runnable {
        // Runs on the handler that addMessage posts to and starts a playback chain, which then
        // keeps itself going through the exit animation's end callback.
        playNextFromTask()
    }

    /** 隐藏欢迎条的 Runnable */
    private val hideTask = Runnable {
        // Posted only by scheduleHide, for messages without an entry effect; each reschedule
        // removes the earlier post, so at most one is pending on that handler.
        hideFromTask()
    }

    /** SVGA 动画监听器 */
    private val svgaListener = SvgaEffectListener()

    init {
        // VideoEffectView 从窗口移除时注销本监听
        effectView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                effectView?.removeOnAttachStateChangeListener(this)
            }
        })

        // Both completion overloads end the current message the same way, so the queue advances
        // whether or not a path is reported.
        effectView?.setOnVideoCompleteListener(object : VideoEffectView.VideoCompleteListener {
            override fun onVideoComplete() {
                onEffectComplete()
            }

            override fun onVideoComplete(videoPath: String) {
                onEffectComplete()
            }
        })

        // Read once here; every animation and visibility change targets this view, and
        // startEnterAnimation requires it to be non-null because it reads its context for the
        // screen width.
        welcomeLayout = welcomeAnimLayout?.welcomeRl
    }

    /**
     * 获取 VideoEffectView 实例
     */
    fun getEffectView(): VideoEffectView? = effectView

    /**
     * 获取欢迎条 RelativeLayout
     */
    fun getWelcomeLayout(): RelativeLayout? = welcomeLayout

    /**
     * 初始化进场动画集合
     */
    private fun startEnterAnimation() {
        // 移动动画
        val translationAnim = ObjectAnimator.ofFloat<View>(
            welcomeLayout,
            View.TRANSLATION_X,
            DisplayUtils.getScreenWidth(welcomeLayout!!.context).toFloat(),
            0f
        )
        val animSetIn = AnimatorSet()
        translationAnim.interpolator = interpolator
        translationAnim.duration = 1000

        // 透明度动画
        val alphaAnim = ValueAnimator.ofFloat(0f, 1f)
        alphaAnim.interpolator = interpolator
        alphaAnim.duration = 800

        // The slide runs from one screen width to the right back to 0 over 1000 ms; the alpha
        // animator starts 200 ms later and runs 800 ms, so both finish at 1000 ms.
        animSetIn.play(translationAnim)
        animSetIn.play(alphaAnim).after(200)
        animSetIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The bar is made visible only when the set starts, so it appears already at its
                // off-screen start position.
                welcomeLayout?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })
        // Kept so cancelAnimations can stop it; a new set is built on every show.
        enterAnimator = animSetIn

    }


    /**
     * 显示欢迎条
     */
    fun show() {
        // Any running enter or exit set is stopped first; because listeners are removed before
        // cancelling, an interrupted exit neither hides the bar nor advances the queue.
        cancelAnimations()
        startEnterAnimation()
        enterAnimator?.start()
    }

    /**
     * 清空欢迎消息队列
     */
    fun clearQueue() {
        messageQueue.clear()
    }

    /**
     * 播放退场动画
     */
    private fun startExitAnimation() {
        cancelAnimations()
        buildExitAnimator()
        exitAnimator?.start()
    }

    private fun buildExitAnimator() {
        // Slides from 0 to minus the measured bar width in 300 ms; with layoutWidth 600 the bar
        // ends at -600, and with an unmeasured width of 0 it does not move but the end callback
        // still fires after 300 ms.
        val translationAnimOut = ObjectAnimator.ofFloat<View>(
            welcomeLayout,
            View.TRANSLATION_X,
            0f,
            -layoutWidth.toFloat()
        )
        translationAnimOut.duration = 300
        val animSetOut = AnimatorSet()
        animSetOut.play(translationAnimOut)
        animSetOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                welcomeLayout?.visibility = View.VISIBLE
            }

            // This end callback is what continues the chain after each message: it clears
            // isPlaying and hides the bar, then resumeQueue sets isPlaying back to true if another
            // message is waiting.
            override fun onAnimationEnd(animation: Animator) {
                setPlaying(false)
                welcomeLayout?.visibility = View.GONE
                resumeQueue()
            }

            override fun onAnimationCancel(animation: Animator) {}
        })
        exitAnimator = animSetOut
    }

    /**
     * 取消进场与退场动画
     */
    fun cancelAnimations() {
        // Listeners are removed before cancel because AnimatorSet.cancel also delivers
        // onAnimationEnd, which for the exit set would otherwise hide the bar and start the next
        // message.
        enterAnimator?.removeAllListeners()
        if (enterAnimator?.isRunning == true) {
            enterAnimator?.cancel()
        }
        exitAnimator?.removeAllListeners()
        if (exitAnimator?.isRunning == true) {
            exitAnimator?.cancel()
        }
    }

    /**
     * 设置欢迎条显示隐藏
     *
     * @param visibility 不播动画时直接设置的 visibility
     * @param animate    true=播放进场动画（宽度未测量时等待绘制前测量），false=直接设置 visibility
     */
    fun setLayoutVisibility(visibility: Int, animate: Boolean) {
        if (!animate) {
            welcomeLayout?.visibility = visibility
        } else {
            // The width is measured only while it is still 0 or less; later calls reuse the first
            // measured value for the exit slide.
            if (layoutWidth <= 0) {
                welcomeLayout?.viewTreeObserver?.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself so it runs for one pre-draw only; returning
                        // false skips this frame, so the bar is not drawn once before the enter
                        // animation positions it.
                        welcomeLayout?.viewTreeObserver?.removeOnPreDrawListener(this)
                        setLayoutWidth(welcomeLayout?.measuredWidth ?: 0)
                        show()
                        return false
                    }
                })
            } else {
                show()
            }
        }
    }

    /**
     * 添加欢迎消息到队列。
     * 头插法：list.addFirst，配合 pollLast 按进入顺序播放
     *
     * @param message 欢迎消息（null 则忽略）
     */
    fun addMessage(message: RoomMessage?) {
        // Messages are dropped after release, because release nulls effectView.
        if (effectView == null) return
        message ?: return
        messageQueue.addFirst(message)
        // isPlaying is set before posting, so messages that arrive before the task runs are only
        // queued and a single playback chain runs.
        if (!isPlaying) {
            setPlaying(true)
            DeviceInfo.getHandler().post(
                playNextTask
            )
        }
    }

    /**
     * 4 秒后自动隐藏欢迎条（先移除已调度的隐藏任务）
     */
    private fun scheduleHide() {
        // Removing first keeps a single pending hide, so each scheduled message gets the full 4000
        // ms.
        ThreadPool.getMainHandler().remove(hideTask)
        ThreadPool.getMainHandler().postDelayed(hideTask, 4000)
    }

    /**
     * 从任务回调拉取下一条消息播放。
     */
    private fun playNextFromTask() {
        playNextMessage()
    }

    private fun hideFromTask() {
        finishEffect()
    }

    private fun resumeQueue() {
        playNextMessage()
    }

    private fun onEffectComplete() {
        finishEffect()
    }

    private fun playNextMessage() {
        // A null effectView yields null here rather than false, so only an existing but detached
        // view drops the backlog; the empty queue then reaches the else branch and ends playback.
        if (effectView?.isAttachedToWindow == false) {
            isPlaying = false
            messageQueue.clear()
        }
        if (messageQueue.isNotEmpty()) {
            setPlaying(true)
            //尾部弹出，配合头插法实现FIFO
            val message = messageQueue.pollLast()
            message ?: return
            // The bar is shown only if at least one of the border, level icon or mount icon URLs
            // is present; otherwise the message can still play its effect with the bar hidden.
            if (TextUtils.isEmpty(message.inRoomScrollBorder) && TextUtils
                    .isEmpty(message.inRoomUserLevelIcon) && TextUtils
                    .isEmpty(message.inRoomScrollIcon)
            ) {
                welcomeAnimLayout?.welcomeRl?.visibility = View.GONE
            } else {
                welcomeAnimLayout?.welcomeRl?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(message.inRoomScrollBorder)) {
                    welcomeAnimLayout?.welcomeBgIv
                        ?.let { Glide.with(it).load(message.inRoomScrollBorder).into(it) }
                }
                if (!TextUtils.isEmpty(message.inRoomUserLevelIcon)) {
                    welcomeAnimLayout?.levelIconIv
                        ?.let { Glide.with(it).load(message.inRoomUserLevelIcon).into(it) }
                }
                if (!TextUtils.isEmpty(message.inRoomScrollIcon)) {
                    welcomeAnimLayout?.mountIconIv
                        ?.let { Glide.with(it).load(message.inRoomScrollIcon).into(it) }
                }
                welcomeAnimLayout?.avatarPv?.mCircleImageView?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(message.avatar, UrlUtil.ImageSizeType.SMALL)).into(it)
                }
                welcomeAnimLayout?.nickNameTv?.setText(
                    message.user?.name ?: ""
                )
                // A null scroll message falls back to a fixed greeting.
                welcomeAnimLayout?.mountNameTv?.text =
                    message.scrollMsg ?: "进来陪你聊天"
            }
            if (message.inRoomEffect != null) {
                val effect = GiftEffect()
                effect.resourceId = message.inRoomEffect.resourceId
                effect.resourceType = message.inRoomEffect.resourceType
                effect.resourceUrl = message.inRoomEffect.resourceUrl
                // Kept so finishEffect can unregister this same entry from RoomStatics when the
                // effect or the hide timer ends.
                currentEffectUrl = effect.resourceUrl
                RoomStatics.addEffect(
                    RoomStaticEffectInfo(
                        RoomStaticEffectType.VIDEO.type,
                        currentEffectUrl, "欢迎动效"
                    )
                )
                // The callback receives a resource path and the parsed SVGA info; an empty path
                // returns before any SVGA data is inserted or played.
                effectView?.play(
                    effect
                ) { s: String?, svgaInfoBean: SvgaInfoBean? ->
                    VLog.info("VideoEffectView", "play svga")
                    if (TextFormatUtils.isNullOrEmpty(s)) return@play
                    // Inserted data left from the previous message is cleared before this
                    // message's elements are added.
                    svgaView?.clearInsertData()
                    if (message.svgaElements != null) {
                        val svgaElements = message.svgaElements
                        if (svgaElements != null && !svgaElements.isEmpty()) {
                            for (svgaElement in svgaElements) {
                                // Type 1 becomes an image insert; any other type becomes text,
                                // with a size of 0 replaced by 25, the color parsed with a
                                // fallback and the alignment looked up by key.
                                if (svgaElement.type == 1) {
                                    svgaView?.insertBean(
                                        InsertImgBean(
                                            svgaElement.key,
                                            svgaElement.value,
                                            true
                                        )
                                    )
                                } else {
                                    val textBean = InsertTextBean(
                                        svgaElement.key, svgaElement.value,
                                        if (svgaElement.textSize == 0f) 25f else svgaElement.textSize,
                                        ColorParser.parseColorSafe(svgaElement.textColor, -0x1),
                                        true, 0, getTextAlign(svgaInfoBean, svgaElement.key)
                                    )
                                    svgaView?.insertBean(textBean)
                                }
                            }
                        }
                    }
                    // Played once, with a loop count of 1; the listener only logs, so the SVGA
                    // finishing does not end the message.
                    svgaView?.startSVGAAnimWithListener(s, 1, svgaListener)
                }
            } else {
                // Without an entry effect, the bar stays up for 4000 ms before finishEffect runs
                // the exit animation.
                scheduleHide()
            }
            // Reads the visibility chosen above, so only messages with bar content run the enter
            // animation.
            if (welcomeAnimLayout?.welcomeRl?.visibility == View.VISIBLE) {
                setLayoutVisibility(View.VISIBLE, true)
            }
        } else {
            // With the queue empty the chain stops, and the next addMessage starts a new one.
            setPlaying(false)
        }
    }

    /**
     * Returns the textAlignType of the first itemslist entry whose key matches and whose value is
     * non-negative; for entries (k, -1) and (k, 2) and key k it returns 2, while null info, an
     * empty key, an empty list or no match gives 0.
     */
    private fun getTextAlign(svgaInfoBean: SvgaInfoBean?, key: String): Int {
        svgaInfoBean ?: return 0
        if (TextFormatUtils.isNullOrEmpty(key)) return 0
        if (ListUtil.isListEmpty(svgaInfoBean.itemslist)) return 0
        for (bean in svgaInfoBean.itemslist) {
            if (bean.key == key && bean.textAlignType >= 0) return bean.textAlignType
        }
        return 0
    }

    /**
     * Nulling effectView makes later addMessage calls return at once; the queue is cleared and the
     * animations are cancelled without their listeners, so no exit callback restarts playback.
     */
    fun release() {
        effectView?.setOnVideoCompleteListener(null)
        effectView?.release()
        effectView = null
        ThreadPool.getMainHandler().remove(hideTask)
        clearQueue()
        cancelAnimations()
    }

    /**
     * Shared end point for both effect completion and the hide timer; the exit animation's end
     * then moves to the next message.
     */
    private fun finishEffect() {
        RoomStatics.removeEffectByUrl(currentEffectUrl)
        startExitAnimation()
    }

    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    private fun setLayoutWidth(width: Int) {
        layoutWidth = width
    }

    // region 内部类

    /**
     * SVGA 动画监听器
     */
    private class SvgaEffectListener : SVGAAnimListenerAdapter() {
        /**
         * These callbacks only log; playback progress is driven by VideoEffectView completion and
         * the animators, not by SVGA events.
         */
        override fun onFinished() {
            VLog.info("VideoEffectView", "svga onFinished")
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
        }
    }

    // endregion

}
