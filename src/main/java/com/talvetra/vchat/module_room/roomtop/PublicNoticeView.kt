/*
 * Displays a two-avatar panel with a seconds countdown at the top of a room, fed by a profile
 * request on inflation and by room messages. getData and onRoomMessage both hand a
 * SweetConfessionChangeBean, or null, to applySweetConfession, which loads avatars or placeholder
 * icons and starts or stops the countdown. The countdown state is mCurrentTime plus one Rx
 * disposable, which startCountDown replaces and onDetachedFromWindow disposes. Young mode hides
 * the panel on the request path and makes sweetConfessionChange messages be ignored.
 */
package com.talvetra.vchat.module_room.roomtop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.SweetConfessionApi
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.SweetConfessionChangeBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 甜心告白组件
 * 房间顶部的“头像+头像+倒计时”组件
 */
class PublicNoticeView : FrameLayout {

    /**
     * Created lazily by getService and reused for later requests.
     */
    var mPublicNoticeApi: SweetConfessionApi? = null

    /**
     * 左边头像
     */
    var pvLeftAvatar: PortraitView? = null
    /**
     * 右边头像
     */
    var pvRightAvatar: PortraitView? = null

    var tvCountDown: TextView? = null

    var animScaleInOut: Animation? = null

    /**
     * The single countdown subscription; starting a new timer or resetting to placeholders
     * disposes it first.
     */
    var disposable: Disposable? = null

    /**
     * Seconds left; decremented on every tick, so a timer that runs to the end leaves it at -1.
     */
    var mCurrentTime = 600L

    /**
     * Placeholder image for the left avatar when there is no frUser.
     */
    var emptyLeftIcon = "https://cdn.example/public_notice_left_empty.png"
        set(value) {
            field = value
        }
    var emptyRightIcon = "https://cdn.example/public_notice_right_empty.png"
        set(value) {
            field = value
        }


    /**
     * Inflates the child layout during construction, so the child views exist before
     * onFinishInflate triggers the request.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews(context)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Fetches once after XML inflation; later updates arrive through onRoomMessage.
        getData()
    }

    private fun getService(): SweetConfessionApi {
        if (mPublicNoticeApi == null) {
            mPublicNoticeApi = ServiceLocator.instance.createDefaultService(SweetConfessionApi::class.java)
        }
        // Non-null here because the branch above assigns it when missing.
        return mPublicNoticeApi!!
    }

    /**
     * 接口请求
     */
    fun getData() {
        NetRequests.subscribe3(
            context,
            getService().getProfile(false),
            object : ResponseCallback<SweetConfessionChangeBean>() {
                override fun onSuccess(response: VchatResponse<SweetConfessionChangeBean>?) {
                    // Shown only if the response is ok, has data, data.enabled is true and young
                    // mode is off; any other case hides the view and resets to placeholders.
                    if (response != null && response.isOk && response.data != null && response.data.enabled && !VchatCloundConfig.isYoungModeActive()) {
                        applySweetConfession(response.data)
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                        applySweetConfession(null)
                    }
                }

                override fun onFailure(s: String?) {
                    visibility = View.GONE
                    applySweetConfession(null)
                    // Passes the failure message, which may be null, straight to the toast.
                    ToastUtil.showToast(s)
                }

            }
        )
    }

    private fun initViews(context: Context) {
        val view = inflate(context, R.layout.public_notice_view, null)
        // -1 is MATCH_PARENT for both width and height.
        val layoutParams = LayoutParams(-1, -1)
        view.layoutParams = layoutParams
        addView(view)
        pvLeftAvatar = findViewById(R.id.pv_left_avatar)
        pvRightAvatar = findViewById(R.id.pv_right_avatar)
        tvCountDown = findViewById(R.id.tv_count_down)
        animScaleInOut =
            AnimationUtils.loadAnimation(context, R.anim.anim_scale_in_out)
    }

    private fun applySweetConfession(data: SweetConfessionChangeBean?) {
        // Only frUser picks between placeholder and real state; data with a toUser but no frUser
        // still shows placeholders.
        if (data?.frUser == null) {
            pvLeftAvatar?.let {
                GlideManagers.with(it.mCircleImageView).load(emptyLeftIcon).into(it.mCircleImageView)
            }
            pvRightAvatar?.let {
                GlideManagers.with(it.mCircleImageView).load(emptyRightIcon).into(it.mCircleImageView)
            }
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            // Null data reads 600s; data without frUser shows its own timeoutSeconds.
            tvCountDown?.text = "${data?.timeoutSeconds ?: 600}s"
        } else {
            // The left avatar shows toUser and the right shows frUser.
            pvLeftAvatar?.let {
                GlideManagers.with(it.mCircleImageView).load(
                    UrlUtil.getAlbumImageUrl(
                        data.toUser?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it.mCircleImageView)
            }
            pvRightAvatar?.let {
                GlideManagers.with(it.mCircleImageView).load(
                    UrlUtil.getAlbumImageUrl(
                        data.frUser?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it.mCircleImageView)
            }
            // A missing leftSeconds becomes 0, so startCountDownIfNeeded skips starting a timer.
            mCurrentTime = data.leftSeconds?.toLong() ?: 0L
            tvCountDown?.text = "${data.leftSeconds}s"
            startCountDownIfNeeded()
        }
    }

    private fun startCountDownIfNeeded() {
        // Only a positive number of seconds starts a timer.
        if (mCurrentTime <= 0) {
            return
        }
        startCountDown()
    }

    /**
     * 开始计时
     */
    fun startCountDown() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        // intervalRange emits mCurrentTime + 1 values, the first with no delay; for mCurrentTime =
        // 3 the text reads 3s, 2s, 1s, then the fourth tick finds 0, disposes and leaves
        // mCurrentTime at -1. Ticks are observed on the main thread, where the text is updated.
        disposable =
            Observable.intervalRange(0, mCurrentTime + 1, 0, 1, TimeUnit.SECONDS).share()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (mCurrentTime > 0) {
                        tvCountDown?.text = "${mCurrentTime}s"
                    } else {
                        disposable?.dispose()
                    }
                    mCurrentTime--
                }
    }

    /**
     * 房间消息
     */
    fun onRoomMessage(message: RoomMessage?) {
        // Events of any other type are ignored.
        if (message != null && "sweetConfessionChange" == message.eventType) {
            if (VchatCloundConfig.isYoungModeActive()) {
                return
            }
            visibility = View.VISIBLE
            // The scale animation plays only when the message carries a non-empty pag value.
            if (!TextFormatUtils.isNullOrEmpty(message.pag)) {
                startAnimation(animScaleInOut)
            }
            // Unlike getData, this path makes the view visible without checking enabled.
            applySweetConfession(message.sweetConfessionProfile)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes the timer so ticks stop updating this view after detach.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }


}
