/*
 * Plays a room member's dynamic emotion over a filled circle and then posts its result to the
 * room's public screen. showEmotion stores the member and emotion in view tags, may pick a random
 * result and preload its image with Glide, and then loadEmotion downloads and decodes the
 * animation file into a FrameSequenceDrawable. The overridden setImageDrawable makes that drawable
 * play once; its finish listener calls restartAnimation, which shows the result image for showTime
 * seconds before replayRunnable calls finishEmotion to dispatch the message and clear the view.
 * emotionDrawable, emotionImageUrl, animating and the two view tags are the state these steps
 * share. The companion's EmotionLoader sends a result message straight away, with no view
 * involved.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.rastermill.FrameSequence
import android.support.rastermill.FrameSequenceDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.bb.common.DebugConfig
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.rx.RxTaskRunner
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.OwnEmotionFinishedEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomManager2
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.meldatra.login.api.AccountHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.subscribers.DisposableSubscriber
import java.io.File
import kotlin.math.roundToInt

/**
 * 动态表情图片显示
 */
class DynamicEmotionImageView(context: Context, attributeSet: AttributeSet) : AppCompatImageView(context, attributeSet) {

    /**
     * Milliseconds the result image stays up after the animation, taken from showTime in seconds;
     * 0 when the emotion has no random result.
     */
    private var resultAnimationDuration: Long = 0
    /**
     * Preloaded result image shown after the animation ends; while it is null the finish is
     * immediate and no message is sent.
     */
    private var emotionDrawable: Drawable? = null
    /**
     * URL of emotionDrawable; finishEmotion passes it to sendEmotionMessage, which does nothing
     * while it is null.
     */
    private var emotionImageUrl: String? = null
    /**
     * True from the moment a FrameSequenceDrawable is set until its single loop ends or
     * finishEmotion runs; onDraw uses it to decide what drives redraws in debug mode.
     */
    private var animating: Boolean = false
    private var halfWidth = 0f
    private var halfHeight = 0f
    private var radius = 0f
    private var circlePaint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * System.nanoTime of the last phase change, used only for the debug elapsed-time label.
     */
    private var startTime: Long = 0
    /**
     * Created only in debug mode; while it is null, onDraw draws no label and schedules no extra
     * frames.
     */
    private var textPaint: TextPaint? = null
    private var textY = 0f

    init {
        circlePaint?.style = Paint.Style.FILL
        circlePaint?.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
        if (DebugConfig.isDebugMode()) {
            textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            textPaint?.style = Paint.Style.FILL
            textPaint?.textSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_9_dp).toFloat();
            textPaint?.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        halfWidth = measuredWidth / 2f
        halfHeight = measuredHeight / 2f
        // The backing circle fits the smaller side, e.g. 120x80 px gives a centre of (60, 40) and
        // a radius of 40.
        radius = Math.min(halfWidth, halfHeight)

        if (textPaint != null) {
            // The label baseline sits 10 px above the bottom edge.
            textY = (measuredHeight - 10).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The circle is painted under the image and only while some drawable is set, so an empty
        // view draws nothing.
        if (drawable != null && circlePaint != null) {
            canvas?.drawCircle(halfWidth, halfHeight, radius, circlePaint!!)
        }
        super.onDraw(canvas)
        if (DebugConfig.isDebugMode()) {
            // Elapsed milliseconds since startTime, e.g. 1,500,000,000 ns gives 1500.
            var time = (System.nanoTime() - startTime) / 1000000
            val tp = textPaint
            // While the animation plays, its own frame invalidations redraw the view and refresh
            // the label.
            if (animating) {
                tp?.let {
                    canvas?.drawText(time.toString(), 50f, textY, tp)
                }
            } else {
                if (drawable != null) {
                    tp?.let {
                        canvas?.drawText(time.toString(), 50f, textY, tp)
                        // The static result image triggers no redraws, so the view schedules one
                        // per frame to keep the counter moving until the image is cleared.
                        ViewCompat.postInvalidateOnAnimation(this)
                    }
                }
            }
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Only the decoded animation is set to loop once; the result image and null pass straight
        // through.
        if (drawable is FrameSequenceDrawable)  {
            drawable.setLoopBehavior(FrameSequenceDrawable.LOOP_ONCE)//动画只播放一次
            // When the single loop ends, control moves to restartAnimation for the result phase.
            drawable.setOnFinishedListener { restartAnimation() }//动画播放完毕的监听
            startTime = System.nanoTime()
            animating = true//动画开始播放
        }
        super.setImageDrawable(drawable)
    }

    private fun restartAnimation() {
        animating = false
        // Replaces the finished animation with the result image; that image is not a
        // FrameSequenceDrawable, so animating stays false.
        setImageDrawable(emotionDrawable)
        startTime = System.nanoTime()
        //有结果图时延时后结束，否则立即结束
        if (emotionDrawable != null) {
            // The same replayRunnable instance is posted, so showEmotion can cancel it with
            // removeCallbacks.
            ThreadPool.getMainHandler().postDelayed(replayRunnable, resultAnimationDuration)
        } else {
            replayRunnable.run()
        }
    }

    /**
     * Finishes the current emotion at once: sends the result message if a result image was loaded,
     * then clears the view.
     */
    fun resetAnimation() {
        replayRunnable.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThreadPool.getMainHandler().remove(replayRunnable)
        if (drawable != null) {
            // Finishing on detach still sends the result message and clears state; with no
            // drawable set there is nothing to finish.
            resetAnimation()
        }
    }

    private fun setEmotionDrawable(drawable: Drawable?, url: String?) {
        this.emotionDrawable = drawable
        this.emotionImageUrl = url
    }

    fun showEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo) {
        // If a new emotion arrives while the previous result image is still up, the delayed finish
        // is cancelled and run now, so the earlier result is posted before its state is
        // overwritten.
        if (emotionDrawable != null && drawable === emotionDrawable) {
            ThreadPool.getMainHandler().removeCallbacks(replayRunnable)
            resetAnimation()
        }
        // finishEmotion reads these tags back when the result phase ends.
        setTag(R.id.room_dynamic_emotion_member_item, roomMemberInfo)
        setTag(R.id.room_dynamic_emotion_item, roomEmotionInfo)
        // A range of 0 or less means a plain animation with no result phase.
        if (roomEmotionInfo.range > 0) {
            //设置结果动画时间
            if (roomEmotionInfo.rand <= 0) {
                // Math.random is in [0, 1), so with range 6 the product lies in [0, 6) and rounds
                // to 0..6; 0 becomes 1 below, giving 1..range, e.g. 0.3 rounds to 0 and becomes 1,
                // and 5.7 rounds to 6.
                var rand = (Math.random() * roomEmotionInfo.range).roundToInt()
                //空或越界
                if (rand > roomEmotionInfo.range) {
                    rand = roomEmotionInfo.range
                } else if (rand <= 0) {
                    rand = 1
                }
                roomEmotionInfo.rand = rand
            }
            resultAnimationDuration = roomEmotionInfo.showTime * 1000L
            // Clears any earlier result so finishEmotion cannot send a stale one while the new
            // image loads.
            setEmotionDrawable(null, null)
            //预加载结果动画图片
            val url = UrlUtil.getEmotionResultUrl(roomEmotionInfo.guid, roomEmotionInfo.rand.toString())
            GlideManagers.with(this)
                    .asDrawable()
                    .load(url)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Callbacks can arrive after the view has left the window; in that
                            // case nothing is stored or started.
                            if (isAttachedToWindow) {
                                setEmotionDrawable(resource, url)
                                // Posting runs loadEmotion on the main handler after this Glide
                                // callback has returned.
                                ThreadPool.getMainHandler().post(Runnable { loadEmotion(roomEmotionInfo) })
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (isAttachedToWindow) {
                                // If the result image cannot load, the animation is skipped and
                                // the view finishes without sending a message.
                                this@DynamicEmotionImageView.resetAnimation()
                            }
                        }
                    })
        } else {
            // With no result phase, the animation loads right away and restartAnimation finishes
            // as soon as it ends.
            resultAnimationDuration = 0
            setEmotionDrawable(null, null)
            loadEmotion(roomEmotionInfo)
        }
    }


    /**
     * The Flowable emits a single FrameSequenceDrawable from decodeEmotionFile, and
     * RxTaskRunner.subscribe runs it with the subscriber below.
     */
    private fun loadEmotion(info: RoomEmotionInfo) {
        //下载表情
        val download = Flowable.create<Any>({ emitter -> decodeEmotionFile(this, info, emitter) }, BackpressureStrategy.ERROR)
        //处理表情
        RxTaskRunner.subscribe(download, object : DisposableSubscriber<Any>() {
            override fun onNext(drawable: Any) {
                // Setting the drawable starts the play-once animation through the overridden
                // setImageDrawable.
                this@DynamicEmotionImageView.setImageDrawable(drawable as FrameSequenceDrawable)
            }

            override fun onError(t: Throwable) {
                // A failed download or decode goes straight to the result phase, so a loaded
                // result image is still shown and sent.
                this@DynamicEmotionImageView.restartAnimation()
            }

            override fun onComplete() {

            }
        })
    }

    companion object EmotionHelper {

        /**
         * Sends a result message with no view involved; EmotionLoader does the checks and the
         * loading.
         */
        fun loadEmotionImage(url: String, userId: String, info: RoomEmotionInfo) {
            EmotionHelper.EmotionLoader(url, userId, info).load()
        }

        /**
         * 发送房间消息
         */
        private fun sendEmotionMessage(memberInfo: RoomMemberInfo, emotionInfo: RoomEmotionInfo, emotionImageUrl: String?,
                                       emotionImageWidth: Int, emotionImageHeight: Int) {
            // With no result URL no message is built, so emotions without a result never reach the
            // public screen.
            emotionImageUrl?.let {
                val message = RoomMessage()
                message.avatar = memberInfo.avatar
                message.name = memberInfo.name
                message.userid = memberInfo.userid
                // The message carries one title entry that holds the result image, its size and
                // the emotion name in brackets as text.
                message.title = ArrayList()
                val titleBean = RoomMessage.Title()
                titleBean.emotionImageUrl = emotionImageUrl
                titleBean.emotionImageWidth = emotionImageWidth
                titleBean.emotionImageHeight = emotionImageHeight
                titleBean.emotionImageText = "[" + emotionInfo.name + "]"
                message.title.add(titleBean)
                RoomMessageDispatcher.dispatch(message, null, true, true)
            }
        }

        /**
         * 结果动画播放完成，发送表情结果至公屏
         */
        private fun finishEmotion(view: DynamicEmotionImageView) {
            // showEmotion set both tags; if either one is missing or of another type, only the
            // cleanup below runs.
            val memberTag = view.getTag(R.id.room_dynamic_emotion_member_item)
            val emotionTag = view.getTag(R.id.room_dynamic_emotion_item)
            if (memberTag is RoomMemberInfo && emotionTag is RoomEmotionInfo) {
                // The sizes come from the result drawable's intrinsic size, or 0 when no drawable
                // was loaded.
                sendEmotionMessage(memberTag, emotionTag, view.emotionImageUrl,
                        view.emotionDrawable?.intrinsicWidth ?: 0,
                        view.emotionDrawable?.intrinsicHeight ?: 0)
                // Only the local user's own emotion raises OwnEmotionFinishedEvent.
                if (memberTag.userid == AccountHelper.getSelfUserId()) {//是自己刚刚发送的表情
                    EventBusUtil.postEvent(OwnEmotionFinishedEvent(memberTag.userid))
                }
            }
            //清理
            view.setEmotionDrawable(null, null)
            // Clearing the image also stops the debug counter loop and the backing circle in
            // onDraw.
            view.setImageDrawable(null)
            view.animating = false//动画播放完成
        }

        /**
         * Blocks the calling thread on Glide's submit().get() until the animation file is
         * available, then decodes it into a FrameSequence.
         */
        private fun decodeEmotionFile(view: DynamicEmotionImageView, info: RoomEmotionInfo, emitter: FlowableEmitter<Any>) {
            RxTaskRunner.setThreadName("Thread-DynamicEI-load")
            try {
                val dynamicFile = GlideManagers.with(view)
                        .asFile()
                        .load(UrlUtil.getEmotionFileUrl(info.guid))
                        .submit()
                        .get() as File
                val sequence = FrameSequence.decodeStream(dynamicFile.inputStream())
                emitter.onNext(FrameSequenceDrawable(sequence))
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }

        /**
         * Blocks on a Glide bitmap load through the application context, so no view is needed; the
         * bitmap only supplies the result image's size.
         */
        private fun decodeBitmap(url: String, emitter: FlowableEmitter<Any>) {
            RxTaskRunner.setThreadName("Thread-DynamicEI-handle")
            try {
                val glide = Glide.with(DeviceInfo.getAppContext2())
                val bitmap = glide.asBitmap()
                        .load(url)
                        .submit()
                        .get() as Bitmap
                emitter.onNext(bitmap)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }

        /**
         * load runs the room, user and result checks in turn, then loads the result bitmap to size
         * the message.
         */
        class EmotionLoader(val url: String, private val userId: String, var emotionInfo: RoomEmotionInfo?) {
            fun load() {
                // url is only checked for a prefix matching the current room id and is never
                // loaded; an empty url or one from another room ends the call here.
                if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)) {
                    return
                }
                if (TextUtils.isEmpty(userId)) {
                    return
                }
                // The user must still be a known member, because the message shows their avatar
                // and name.
                val memberInfo = RoomManager2.getInstance().getMemberInfo(userId)

                if (memberInfo == null) {
                    return
                }

                emotionInfo?.let {
                    // The message is sent only when a result is already decided (rand > 0) and a
                    // guid is present; otherwise nothing happens.
                    if (it.rand > 0) {
                        if (!TextUtils.isEmpty(it.guid)) {
                            val guid = it.guid

                            val resultUrl = UrlUtil.getEmotionResultUrl(guid, it.rand.toString())
                            RxTaskRunner.subscribe(Flowable.create<Any>({ decodeBitmap(resultUrl, it) }, BackpressureStrategy.ERROR), object : DisposableSubscriber<Any>() {
                                override fun onNext(t: Any?) {
                                    // The room is checked again because the load may finish after
                                    // the user has left or switched rooms.
                                    val bitmap = t as Bitmap?
                                    if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)) {
                                        return
                                    }
                                    // Uses the bitmap's size, or 120 by 120 when the bitmap is
                                    // null.
                                    sendEmotionMessage(memberInfo, emotionInfo!!, resultUrl,
                                            bitmap?.width ?: 120, bitmap?.height ?: 120)
                                    // Once sent, the info is dropped from this loader.
                                    emotionInfo = null
                                }

                                override fun onError(t: Throwable?) {
                                    if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)) {
                                        return
                                    }
                                    // A failed load still sends the message, with a fallback size
                                    // of 120 by 120.
                                    sendEmotionMessage(memberInfo, emotionInfo!!, resultUrl, 120, 120)
                                    emotionInfo = null
                                }

                                override fun onComplete() {

                                }
                            })
                        }
                    }
                }
            }
        }

    }

    /**
     * A single shared Runnable means postDelayed, removeCallbacks and the direct runs all refer to
     * the same finish step.
     */
    private val replayRunnable = Runnable { finishEmotion(this) }
}
