/*
 * Shows a loading screen while two users wait to enter a small room, and moves on to the room or
 * exits, depending on which comes first: an IM event or a timer. On setup, the views are bound and
 * both users' profiles are requested. Two delayed handler messages are also queued, and the IM
 * subscriber is registered. Each profile callback fills one avatar and starts the shared entrance
 * animation. An accepted-invite event cancels the timers and the subscriber, then opens the room
 * activity after a delay that depends on the inviter flag. If no event arrives, the 15 second
 * message shows a toast and finishes the screen.
 */
package com.talvetra.vchat.module_im.smallroom.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.bubble.UserProfileLoader
import com.talvetra.vchat.module_im.event.IntegerEvent
import com.talvetra.vchat.module_im.dispatch.subscriber.ImNoticeSubscriber
import com.talvetra.vchat.module_im.entity.VchatUser
import com.meldatra.login.api.AccountHelper

/**
 * 跳转到小房间进场界面
 */

@Route(path = "/im_module/SmallRoomLoadingActivity")
class SmallRoomLoadingActivity : BaseUIActivity() {

    //多久后，提示即将开始
    private val loadingTimeoutMs: Long = 8000

    //多久后，提示显示“网络异常，请稍后再试”并退出
    private val roomTimeoutMs: Long = 15000

    lateinit var ivSmallRoomLove: ImageView      //聊天关系动画view

    lateinit var ivSmallRoomLeft: ImageView       //左侧动画view

    lateinit var ivSmallRoomRight: ImageView      //右侧动画view

    lateinit var tvSmallRoomStatus: TextView

    lateinit var tvSmallRoomDecs: TextView

    lateinit var animationView: LottieAnimationView

    private var loveScaleAnimator: ObjectAnimator? = null     //心形缩放动画

    private var statusAlphaAnimator: ObjectAnimator? = null   //状态文本透明度动画

    private var descAlphaAnimator: ObjectAnimator? = null     //描述文本透明度动画

    private var loveAlphaAnimator: ObjectAnimator? = null     //心形透明度动画

    private var leftTranslateAnimator: ObjectAnimator? = null  //左侧头像平移动画

    private var rightTranslateAnimator: ObjectAnimator? = null //右侧头像平移动画

    private var selfUserId: String? = null  //自己用户ID

    private var otherUserId: String? = null //对方用户ID

    private var isInviter = true    //是否是主动创建房间的用户

    companion object {
        /**
         * Passes the other user's id and the inviter flag as extras under the same keys that
         * initBundleParms reads back.
         */
        fun launch(anotherUserId: String?, isInviter: Boolean) {
            ARouter.getInstance().build("/im_module/SmallRoomLoadingActivity")
                    .withString("bundle_key_4_other_id", anotherUserId)
                    .withBoolean("bundle_key_4_is_inviter", isInviter)
                    .navigation()
        }

        /**
         * Shared entry point for both accepted-invite event values handled by eventSubscriber.
         */
        private fun onInviteAccepted(room: SmallRoomLoadingActivity) {
            room.scheduleEnterRoom()
        }

        /**
         * Finishes this screen before navigating, so the loading screen does not stay on the back
         * stack beneath the room.
         */
        private fun enterRoom(room: SmallRoomLoadingActivity) {
            room.finish()
            ARouter.getInstance().build("/room_module/roomActivity").navigation()
        }

        private fun playLoadingBgm() {
            //播放动画音效
            MediaPlayerUtil.getInstance().playResource(R.raw.small_room_loading_bgm, true)
        }

        /**
         * Runs as the self-profile callback and puts the avatar into the left image view. It then
         * calls startEntranceAnimations, which bindOtherUser also calls, so the first callback to
         * arrive starts the animation.
         */
        private fun bindSelfUser(room: SmallRoomLoadingActivity, user: VchatUser?) {
            VLog.debug("GetUserProfileFromDbAndNet:ivSmallRoomLeft")
            Glide.with(room.ivSmallRoomLeft)
                    .load(UrlUtil.getAlbumImageUrl(user?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .apply(RequestOptions().placeholder(room.getDrawable(R.drawable.bbc_icon_home_placeholder_circle)))
                    .into(room.ivSmallRoomLeft)
            //请求好友资料后，启动界面小头像动画
            room.startEntranceAnimations()
        }

        /**
         * Runs as the other user's profile callback and fills the right avatar. It also chooses
         * the header text by role.
         */
        private fun bindOtherUser(room: SmallRoomLoadingActivity, user: VchatUser?) {
            VLog.debug("GetUserProfileFromDbAndNet:ivSmallRoomRight")
            Glide.with(room.ivSmallRoomRight)
                    .load(UrlUtil.getAlbumImageUrl(user?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .apply(RequestOptions().placeholder(room.getDrawable(R.drawable.bbc_icon_home_placeholder_circle)))
                    .into(room.ivSmallRoomRight)
            //请求好友资料后，启动界面小头像动画
            val statusText = if (room.isInviter) {
                String.format(room.getString(R.string.small_room_join_title), user?.name)
            } else {
                room.getString(R.string.small_room_init_title)
            }
            room.tvSmallRoomDecs.visibility = if (room.isInviter) View.VISIBLE else View.GONE
            room.tvSmallRoomStatus.text = statusText

            room.startEntranceAnimations()
        }
    }

    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initDefaultContentView() {
        setContentView(R.layout.small_room_activity)
        ivSmallRoomLove = findViewById(R.id.iv_small_room_love)
        ivSmallRoomLeft = findViewById(R.id.iv_small_room_left)
        ivSmallRoomRight = findViewById(R.id.iv_small_room_right)
        tvSmallRoomStatus = findViewById(R.id.tv_small_room_status)
        tvSmallRoomDecs = findViewById(R.id.tv_small_room_decs)
        animationView = findViewById(R.id.small_room_animation)

        // The profile callbacks started here use selfUserId and otherUserId, so initBundleParms
        // must already have filled them.
        initEvent()

        // Message 0 changes the status text after 8 s, and message 1 exits after 15 s. Both are
        // removed by releaseResources once the room is entered or the screen is destroyed.
        timeoutHandler.sendEmptyMessageDelayed(0, loadingTimeoutMs)
        timeoutHandler.sendEmptyMessageDelayed(1, roomTimeoutMs)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending timeout messages, so they cannot call finish or set text on a
        // destroyed activity.
        releaseResources()
    }

    //加载期间屏蔽返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key so the wait can only end by entering the room or by the 15 s
        // timeout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Starts the loading music off the main thread each time the screen becomes visible.
        // onPause stops it, so it resumes after the app returns to the foreground.
        ThreadDispatcher.execute {
            playLoadingBgm()
        }
    }

    override fun onPause() {
        super.onPause()
        MediaPlayerUtil.getInstance().stopAsync()
    }

    override fun initBundleParms(savedInstanceState: Bundle?) {
        selfUserId = AccountHelper.getSelfUserId()
        // If savedInstanceState is null, isInviter falls through to false. If the bundle exists
        // but lacks the key, getBoolean's default makes it true.
        otherUserId = savedInstanceState?.getString("bundle_key_4_other_id")
        isInviter = savedInstanceState?.getBoolean("bundle_key_4_is_inviter", true)
                ?: false
    }

    override fun initEvent() {
        // Registered before the profile loads, so an accepted-invite event that arrives early is
        // still received.
        eventSubscriber.register()
        UserProfileLoader.loadProfile(selfUserId) {
            bindSelfUser(this, it)
        }
        UserProfileLoader.loadProfile(otherUserId) {
            bindOtherUser(this, it)
        }
    }

    override fun netDisconnect() {
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar setup runs before super.onCreate, ahead of the base class's content setup.
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setDarkMode(this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
    }

    override fun finish() {
        super.finish()
        // Uses the mirror of the push-left transition from onCreate, so leaving slides the other
        // way.
        overridePendingTransition(R.anim.bbc_push_right_in, R.anim.bbc_push_right_out)
    }

    fun startEntranceAnimations() {
        // Returns while the heart scale animation is still running, so a second profile callback
        // does not restart it part-way through. Otherwise every animator is torn down and rebuilt.
        if (loveScaleAnimator?.isRunning == true) {
            return
        }
        try {//启动动画
            val holderAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
            // Listeners are removed before cancel because cancel also calls onAnimationEnd. On
            // loveScaleAnimator, that would start the text fades early.
            statusAlphaAnimator?.removeAllListeners()
            statusAlphaAnimator?.cancel()
            // The duration is 100 + 5 * 12 = 160 ms. Both text fades share holderAlpha and are
            // started only from the heart scale listener, not here.
            statusAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(tvSmallRoomStatus, holderAlpha).setDuration(100 + 5 * 12)
            statusAlphaAnimator?.repeatCount = 0
            statusAlphaAnimator?.interpolator = LinearInterpolator()

            descAlphaAnimator?.removeAllListeners()
            descAlphaAnimator?.cancel()
            descAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(tvSmallRoomDecs, holderAlpha).setDuration(100 + 5 * 12)
            descAlphaAnimator?.repeatCount = 0
            descAlphaAnimator?.interpolator = LinearInterpolator()

            val holderLoveAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
            loveAlphaAnimator?.removeAllListeners()
            loveAlphaAnimator?.cancel()
            loveAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSmallRoomLove, holderLoveAlpha)
                    .setDuration(160)
            loveAlphaAnimator?.repeatCount = 0
            loveAlphaAnimator?.interpolator = LinearInterpolator()
            // The heart fades in and scales over the same 160 to 400 ms window after start. It
            // appears once the avatars have been moving for 160 ms.
            loveAlphaAnimator?.startDelay = 160
            loveAlphaAnimator?.start()

            val holderLoveScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.0f)
            val holderLoveScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.0f)
            loveScaleAnimator?.removeAllListeners()
            loveScaleAnimator?.cancel()
            loveScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSmallRoomLove, holderLoveScaleX, holderLoveScaleY)
                    .setDuration(240)
            loveScaleAnimator?.repeatCount = 0
            loveScaleAnimator?.interpolator = OvershootInterpolator()
            loveScaleAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The text fades run from about 400 ms to 560 ms after start, once the heart's
                    // overshoot scale has ended.
                    statusAlphaAnimator?.start()
                    descAlphaAnimator?.start()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })

            loveScaleAnimator?.startDelay = 160
            loveScaleAnimator?.start()

            // The avatars slide toward each other by half the screen width plus 10 px. On a 1080
            // px wide screen, the left one moves 0 to 550 and the right one moves 0 to -550, over
            // 320 ms with no delay.
            val holderLeftX = PropertyValuesHolder.ofFloat("translationX", 0.0f, 10 + DeviceInfo.getScreenWidth() * 1.0f * 0.5f)
            val holderRightX = PropertyValuesHolder.ofFloat("translationX", 0.0f, -10 - DeviceInfo.getScreenWidth() * 1.0f * 0.5f)

            leftTranslateAnimator?.removeAllListeners()
            leftTranslateAnimator?.cancel()
            leftTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSmallRoomLeft, holderLeftX)
                    .setDuration(320)
            leftTranslateAnimator?.repeatCount = 0
            leftTranslateAnimator?.interpolator = LinearInterpolator()
            leftTranslateAnimator?.start()

            rightTranslateAnimator?.removeAllListeners()
            rightTranslateAnimator?.cancel()
            rightTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSmallRoomRight, holderRightX)
                    .setDuration(320)
            rightTranslateAnimator?.repeatCount = 0
            rightTranslateAnimator?.interpolator = LinearInterpolator()
            rightTranslateAnimator?.start()
        } catch (exception: Exception) {
            // Any failure while building the animations is only logged, so the loading screen
            // stays up without the animation.
            VLog.error(exception.message)
        }
    }

    private fun scheduleEnterRoom() {
        // Clears both timeout messages first, so the 15 s exit cannot finish the screen during the
        // entry delay.
        releaseResources()
        // The inviter waits 2000 ms before entering the room, and the invitee enters at once. The
        // delay is posted on a view, so it runs on the main thread.
        val delay = if (isInviter) 2000L else 0L
        ivSmallRoomLove.postDelayed({
            enterRoom(this)
        }, delay)
    }

    private fun releaseResources() {
        // Checks isRegister first because this can run twice: once from scheduleEnterRoom and
        // again from onDestroy.
        if (eventSubscriber.isRegister) {
            eventSubscriber.unregister()
        }
        timeoutHandler.removeMessages(0)
        timeoutHandler.removeMessages(1)
    }

    @SuppressLint("HandlerLeak")
    private var timeoutHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                //加载超时，提示即将开始
                0 -> tvSmallRoomStatus?.text = getString(R.string.small_room_soon_start)
                //进入超时，提示网络异常并退出
                1 -> {
                    // Reached only if no accepted-invite event arrived within roomTimeoutMs,
                    // because scheduleEnterRoom removes this message.
                    ToastUtil.show("网络异常，请稍后再试")
                    this@SmallRoomLoadingActivity.finish()
                }
                else -> {
                }
            }
        }
    }

    private val eventSubscriber = object : ImNoticeSubscriber<IntegerEvent>() {
        override fun onEventMainThread(event: IntegerEvent?) {
            super.onEventMainThread(event)
            event?.let {
                // The values 221 and 222 both lead to the same room entry. Any other value, or a
                // null event, is ignored.
                when (it.value) {
                    221 -> onInviteAccepted(this@SmallRoomLoadingActivity)
                    222 -> onInviteAccepted(this@SmallRoomLoadingActivity)
                }
            }
        }
    }

}
