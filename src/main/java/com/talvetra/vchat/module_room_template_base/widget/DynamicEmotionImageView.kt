/*
 * Plays an animated emotion over a room member once, can then show a randomly chosen result image
 * for a set time, and afterwards posts a chat message about it and clears itself. showEmotion
 * stores the member and emotion as view tags and picks a random index when the emotion has a
 * range. It then loads the result image, and loadEmotion decodes the animation file into a
 * FrameSequenceDrawable. When the animation ends, onAnimationFinished swaps in the pending result
 * and triggers clearRunnable, which sends the message and resets the view. EmotionTask builds the
 * same message from a result URL without any view, but only while the URL begins with the current
 * room id.
 */
package com.talvetra.vchat.module_room_template_base.widget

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

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.event.RoomIdArgs
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

import java.io.File
import java.io.FileInputStream
import java.util.ArrayList

import kotlin.math.roundToInt

/**
 * 描述：动态表情的view
 */
class DynamicEmotionImageView
constructor(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    // Result image URL and drawable shown after the animation. Both stay null for fixed emotions,
    // so onAnimationFinished clears at once and sendEmotionMessage gets a null URL and sends
    // nothing.
    private var pendingUrl: String? = null
    private var pendingDrawable: Drawable? = null
    private var animating: Boolean = false
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var textPaint: TextPaint? = null
    private var textY = 0f
    // Set with System.nanoTime() both when an animation starts and when the result image is
    // swapped in.
    private var startTime: Long = 0

    // Milliseconds the result image stays before clearRunnable runs. For example, showTime 3 gives
    // 3000, and a positive roomOtherShowTime of 5 overrides it to 5000.
    private var resultAnimationDuration: Long = 0

    init {
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.transparent)
        // The text paint exists only when the switch is on, and onMeasure computes textY only in
        // that case.
        if (FeatureSwitch.isFeatureEnabled()) {
            textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            textPaint?.style = Paint.Style.FILL
            textPaint?.textSize = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_9_dp).toFloat()
            textPaint?.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The radius is the smaller half-size so the circle fits inside the view. For example,
        // 100x80 gives a centre of (50,40) and a radius of 40.
        centerX = measuredWidth / 2.0f
        centerY = measuredHeight / 2.0f
        radius = Math.min(centerX, centerY)
        if (textPaint != null) {
            // The text baseline sits 10 px above the bottom edge.
            textY = (measuredHeight - 10).toFloat()
        }
    }

    public override fun onDraw(canvas: Canvas?) {
        // The background circle is drawn only while some drawable is set, so a cleared view draws
        // nothing.
        if (drawable != null) {
            canvas?.drawCircle(centerX, centerY, radius, circlePaint)
        }
        super.onDraw(canvas)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Only a FrameSequenceDrawable gets the play-once loop and the finish listener. Any other
        // drawable, and null, is passed straight through, so installing the result image or
        // clearing does not start this cycle again.
        if (drawable is FrameSequenceDrawable) {
            drawable.setLoopBehavior(FrameSequenceDrawable.LOOP_ONCE)
            drawable.setOnFinishedListener { _ ->
                onAnimationFinished()
            }
            startTime = System.nanoTime()
            animating = true
        }
        super.setImageDrawable(drawable)
    }

    // Reached when the animation ends or its load fails. Setting pendingDrawable shows the result,
    // or clears the view when it is null. A result image schedules clearRunnable after
    // resultAnimationDuration; without one, clearing runs immediately.
    private fun onAnimationFinished() {
        animating = false
        setImageDrawable(pendingDrawable)
        startTime = System.nanoTime()
        if (pendingDrawable != null) {
            DeviceInfo.getHandler().postDelayed(clearRunnable, resultAnimationDuration)
        } else {
            clearRunnable.run()
        }
    }

    private fun setPendingResource(drawable: Drawable?, url: String?) {
        pendingDrawable = drawable
        pendingUrl = url
    }

    // Reads the member and emotion tags set by showEmotion. Only when both have the expected types
    // does it send the message, using the pending URL and the result image's intrinsic size. If
    // the member is the current account, it also posts RoomIdArgs with that user id.
    private val clearRunnable = Runnable {
        val tag = getTag(R.id.room_dynamic_emotion_member_item)
        val emotionInfoTag = getTag(R.id.room_dynamic_emotion_item)
        if (tag is RoomMemberInfo && emotionInfoTag is RoomEmotionInfo) {
            val emotionUrl = pendingUrl
            // Falls back to 0 when there is no pending drawable.
            val width = if (pendingDrawable?.intrinsicWidth != null) pendingDrawable!!.intrinsicWidth else 0
            val height = if (pendingDrawable?.intrinsicHeight != null) pendingDrawable!!.intrinsicHeight else 0
            sendEmotionMessage(tag, emotionInfoTag, emotionUrl, width, height)
            if (tag.userid == ServiceManager.accountRouterService?.userId) {
                EventBusUtil.postEvent(RoomIdArgs(tag.userid))
            }
        }

        // This reset runs whether or not the tags matched, so a stale result never carries into
        // the next emotion.
        setPendingResource(null, null)
        setImageDrawable(null)
        animating = false
    }

    // Runs the clear synchronously and does not remove a delayed post of clearRunnable. Callers
    // that need that remove it first, as onDetachedFromWindow and showEmotion do.
    fun clearEmotion() {
        clearRunnable.run()
    }

    // Cancels a scheduled clear and then clears at once if something is shown, so the message is
    // still sent when the view leaves the window mid-display.
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DeviceInfo.getHandler().removeCallbacks(clearRunnable)
        if (drawable != null) clearEmotion()
    }

    fun showEmotion(user: RoomMemberInfo, emotion: RoomEmotionInfo) {
        // If the previous result image is still on screen, it is finished now, which sends its
        // message, before the new tags overwrite member and emotion.
        if (pendingDrawable != null && drawable === pendingDrawable) {
            DeviceInfo.getHandler().removeCallbacks(clearRunnable)
            clearEmotion()
        }
        setTag(R.id.room_dynamic_emotion_member_item, user)
        setTag(R.id.room_dynamic_emotion_item, emotion)
        // The range is the randomUrls list size when that list is present, otherwise
        // emotion.range. A value of 0 or below selects the fixed-emotion branch.
        val range = if (emotion.randomUrls != null) (if (emotion.randomUrls != null) emotion.randomUrls!!.size else 0) else emotion.range
        if (range > 0) {
            //随机范围表情
            if (emotion.rand <= 0) {//如果没有已经随机过，则重新随机
                // Rounding random()*range gives 0..range, and 0 is then mapped to 1, so the result
                // falls in 1..range. With range 6, 0.3 rounds to 0 and becomes 1, and 5.7 rounds
                // to 6. The value is stored on the emotion object, so showing the same object
                // again reuses it.
                val rand = (Math.random() * range).roundToInt()
                emotion.rand = if (rand > range) range else if (rand > 0) rand else 1
            }
            // showTime is in seconds and is converted to milliseconds here.
            resultAnimationDuration = emotion.showTime * 1000.toLong()
            if (emotion.roomOtherShowTime > 0) {
                resultAnimationDuration = emotion.roomOtherShowTime * 1000L
            }
            // Drops any earlier pending result before the new one loads.
            setPendingResource(null, null)
            // The result URL is built from the guid and the chosen index as a string.
            val url = UrlUtil.getEmotionUrl(emotion.guid, emotion.rand.toString() + "")
            GlideManagers.with(this)
                .asDrawable()
                .load(url)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, glideAnimation: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                        // A resource that arrives after detach is dropped and no animation starts.
                        // Otherwise the animation is posted to the main handler only once the
                        // result image is ready, so the result is always in place when playback
                        // ends.
                        if (isAttachedToWindow) {
                            setPendingResource(resource, url)
                            DeviceInfo.getHandler().post { loadEmotion(emotion) }
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // If the result image fails while attached, the emotion is cleared without
                        // playing.
                        if (isAttachedToWindow) clearEmotion()
                    }
                })
        } else {
            //固定类型的表情
            resultAnimationDuration = 0
            // A fixed emotion has no result image, so the animation starts at once. When it ends,
            // clearRunnable runs immediately with a null URL.
            setPendingResource(null, null)
            loadEmotion(emotion)
        }
    }

    private fun loadEmotion(info: RoomEmotionInfo) {
        // decodeEmotion runs inside the Flowable, with threading decided by
        // ThreadPool.subscribeWithObserver. onNext installs the drawable, which starts the
        // play-once cycle. onError goes to onAnimationFinished, so a pending result still shows
        // even if the animation cannot be decoded.
        ThreadPool.subscribeWithObserver(
            Flowable.create<Any>({ emitter -> decodeEmotion(info, this@DynamicEmotionImageView, emitter) }, BackpressureStrategy.ERROR),
            object : io.reactivex.subscribers.DisposableSubscriber<Any>() {
                override fun onNext(o: Any) {
                    val drawable = o as FrameSequenceDrawable
                    applyDrawable(drawable)
                }

                private fun applyDrawable(drawable: FrameSequenceDrawable) {
                    setImageDrawable(drawable)
                }

                override fun onError(e: Throwable) {
                    onAnimationFinished()
                }

                override fun onComplete() {

                }
            })
    }

    companion object {

        /**
         * Blocks on Glide's submit().get() to get the cached animation file, preferring playUrl
         * over guid, then decodes it with FrameSequence. Any exception is turned into onError on
         * the emitter.
         */
        private fun decodeEmotion(info: RoomEmotionInfo, view: DynamicEmotionImageView, emitter: FlowableEmitter<Any>) {
            ThreadPool.setThreadName("Thread-DynamicEI-load")
            try {
                val file = (if (!TextUtils.isEmpty(info.playUrl)) {
                    GlideManagers.with(view).asFile().load(UrlUtil.getEmotionGifUrl(info.playUrl)).submit().get()
                } else {
                    GlideManagers.with(view).asFile().load(UrlUtil.getEmotionGifUrl(info.guid)).submit().get()
                }) as File
                val sequence = FrameSequence.decodeStream(FileInputStream(file))
                emitter.onNext(FrameSequenceDrawable(sequence))
            } catch (e: Exception) {
                emitter.onError(e)
            }

            emitter.onComplete()
        }

        /**
         * Sends a message for an emotion without any view; used when only the result URL and user
         * id are known.
         */
        fun submitEmotion(url: String, userId: String, emotionInfo: RoomEmotionInfo?) {
            EmotionTask(url, userId, emotionInfo).load()
        }

        class EmotionTask(val url:String, val userId:String, var emotionInfo: RoomEmotionInfo?){
            fun load(){
                // The URL must begin with the current room id. The same check is repeated when the
                // bitmap result arrives, because the room can change during the download.
                if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)){
                    return
                }
                if (TextUtils.isEmpty(userId)){
                    return
                }
                // Returns silently when the user is not a current room member.
                val member = RoomMemberManager.getInstance().getMember(userId)?:return
                emotionInfo?.let {
                    // When guid is already a full http URL, the rand and empty-guid checks are
                    // skipped.
                    val hasGuidUrl = it.guid?.startsWith("http") == true
                    if (!hasGuidUrl && it.rand <= 0){
                        return
                    }
                    if (!hasGuidUrl && TextUtils.isEmpty(it.guid)){
                        return
                    }
                    val emotionUrl = UrlUtil.getEmotionUrl(it.guid, it.rand.toString()+"")

                    ThreadPool.subscribeWithObserver(
                        Flowable.create<Any>({ emitter -> fetchBitmap(emotionUrl, emitter) }, BackpressureStrategy.ERROR),
                        object : io.reactivex.subscribers.DisposableSubscriber<Any>() {
                            // The bitmap only supplies the message's image size. If it is missing,
                            // or the fetch fails in onError, a 120x120 default is used instead.
                            override fun onNext(o: Any) {
                                onBitmapLoaded(o as Bitmap)
                            }

                            private fun onBitmapLoaded(bitmap: Bitmap?){
                                if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)){
                                    return
                                }
                                sendEmotionMessage(member, emotionInfo!!, emotionUrl, bitmap?.width?:120, bitmap?.height?:120)
                                // Cleared once the message has been sent.
                                emotionInfo = null
                            }

                            override fun onError(e: Throwable) {
                                if (TextUtils.isEmpty(url) || !url.startsWith(RoomStateManager.getInstance().roomId)){
                                    return
                                }
                                sendEmotionMessage(member, emotionInfo!!, emotionUrl, 120, 120)
                                emotionInfo = null
                            }

                            override fun onComplete() {

                            }
                        })
                }
            }
            companion object {
                private fun fetchBitmap(url: String, emitter: FlowableEmitter<Any>) {
                    ThreadPool.setThreadName("Thread-DynamicEI-handle")
                    try {
                        // Blocks until Glide returns the bitmap. It uses the application context,
                        // so the fetch is not tied to any view's lifecycle.
                        val bitmap = com.bumptech.glide.Glide.with(DeviceInfo.getAppContext2()).asBitmap().load(url).submit().get() as Bitmap
                        emitter.onNext(bitmap)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }

                    emitter.onComplete()
                }
            }
        }

        /**
         * Builds a RoomMessage carrying the user's avatar, name and id, plus one title holding the
         * image URL, its size and the emotion name in brackets. For example, the name Dice becomes
         * [Dice]. A null URL returns before anything is built or dispatched.
         */
        private fun sendEmotionMessage(user: RoomMemberInfo, emotion: RoomEmotionInfo, emotionUrl: String?, width: Int, height: Int) {
            run {
                if (emotionUrl == null) {
                    return
                }
                val message = RoomMessage()
                message.avatar = user.avatar
                message.name = user.name
                message.userid = user.userid
                val list = ArrayList<RoomMessage.Title>()
                val title = RoomMessage.Title()
                title.emotionImageUrl = emotionUrl
                title.emotionImageWidth = width
                title.emotionImageHeight = height
                title.emotionImageText = "[" + emotion.name + "]"
                list.add(title)
                message.title = list
                RoomMessageDispatcher.dispatchMessage(message, null, true, true)
            }
        }
    }
}
