/*
 * Shows a full-screen PK result overlay. show() fills in the avatars, names, date and room ID,
 * then plays a PAG animation; the info panel appears once playback starts. A one-second Timer
 * updates the close button's countdown text and hides the overlay when the count runs out. hide()
 * stops playback, cancels the timer and sets the view GONE, and it is called from the close
 * button, from countdown expiry and on window detach.
 */
package com.talvetra.vchat.module_room.allpk

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMicPKStarPairAnimInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class RoomPKResultChopKillAnimView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var rootLayout: FrameLayout? = null
    private var pagView: MomoPAGViewV2? = null
    private var leftAvatar: CircleImageView? = null
    private var rightAvatar: CircleImageView? = null
    private var leftNameView: TextView? = null
    private var rightNameView: TextView? = null
    private var timeDescView: TextView? = null
    private var roomIdView: TextView? = null
    private var closeView: TextView? = null
    private var roomAnimDescView: TextView? = null
    private var infoRoot: ViewGroup? = null

    private var timer: Timer? = null

    /**
     * startTimer resets this on every show, so the initial value is overwritten before any tick
     * reads it.
     */
    private var countdownSeconds = 11_000

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views are looked up once here; calls made before inflation finishes see null fields and
        // skip them through safe calls.
        bindViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the Timer on detach; otherwise it would keep posting ticks for a view that has
        // left the window.
        hide()
    }

    private fun bindViews() {
        rootLayout = findViewById(R.id.anim_layout_root)
        pagView = findViewById(R.id.pk_chop_kill_pag_view)
        leftAvatar = findViewById(R.id.left_anim_avatar)
        rightAvatar = findViewById(R.id.right_anim_avatar)
        leftNameView = findViewById(R.id.left_anim_name)
        rightNameView = findViewById(R.id.right_anim_name)
        timeDescView = findViewById(R.id.time_anim_desc)
        roomIdView = findViewById(R.id.room_id_tv)
        closeView = findViewById(R.id.iv_close)
        roomAnimDescView = findViewById(R.id.room_anim_desc_tip)
        infoRoot = findViewById(R.id.anim_info_root)
        closeView?.setOnClickListener {
            // hide runs only when DoubleClickInterceptor.isNoDoubleClick returns true for the
            // clicked view.
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                hide()
            }
        }
        pagView?.setScaleMode(3)
        // 拦截点击，避免穿透到下层
        rootLayout?.setOnClickListener { }
    }

    fun show(info: RoomMicPKStarPairAnimInfo?, activity: Activity?) {
        if (info == null) return
        // Returns before the timer or any image load starts when the host Activity is missing,
        // destroyed or finishing.
        if (activity == null || activity.isDestroyed || activity.isFinishing) return

        // Runs first, so each show replaces any countdown left over from an earlier call.
        startTimer()

        leftAvatar?.let {
            // A null pair, user or avatar becomes an empty string before the URL is built, so a
            // load is still issued.
            GlideManagers.getRequestManager(context).load(UrlUtil.getAlbumImageUrl(info.starUserPair?.leftUser?.avatar ?: "", UrlUtil.ImageSizeType.MEDIUM))
                .into(it)
        }
        rightAvatar?.let {
            GlideManagers.getRequestManager(context).load(UrlUtil.getAlbumImageUrl(info.starUserPair?.rightUser?.avatar ?: "", UrlUtil.ImageSizeType.MEDIUM))
                .into(it)
        }
        leftNameView?.text = info.starUserPair?.leftUser?.userName
        rightNameView?.text = info.starUserPair?.rightUser?.userName

        pagView?.prepare()
        pagView?.setOnPAGViewAnimationListener(object : MomoPAGViewV2.OnPAGViewAnimationListener {
            override fun onFail() {

            }

            override fun onStart() {
                // The info panel is revealed only when playback starts; hide resets it to
                // INVISIBLE for the next show.
                infoRoot?.visibility = View.VISIBLE
            }

            override fun onCancel() {

            }

            override fun onEnd() {

            }
        })
        pagView?.setProgress(0.0)
        pagView?.play(info.resourceUrl, null, 1)
        timeDescView?.text = SimpleDateFormat("yyyy.MM.dd")
            .format(Date((info.timeSecond ?: 0L) * 1000))
        roomIdView?.text = "星河派对厅ID：${info.roomId}"
    }

    fun hide() {
        // Clears the listener before stopping, so a late callback cannot make infoRoot visible
        // again after this method hides it.
        pagView?.setOnPAGViewAnimationListener(null)
        pagView?.stop()
        timer?.cancel()
        timer = null
        infoRoot?.visibility = View.INVISIBLE
        visibility = View.GONE
    }

    private fun startTimer() {
        timer?.cancel()
        timer = Timer()
        // The counter is in milliseconds, not seconds: 110_000 when AppEnvironment.isReady(),
        // otherwise 11_000. Each tick subtracts 1000.
        countdownSeconds = if (AppEnvironment.isReady()) 110_000 else 11_000
        val task = object : TimerTask() {
            override fun run() {
                // 倒计时刷新投递到 handler 执行
                DeviceInfo.getHandler().post { onTick(this@RoomPKResultChopKillAnimView) }
                // The tick is posted before this decrement, so the main thread may read either
                // value. With 11_000, the text counts down to 0s, and the first tick that sees
                // -1000 hides the view.
                countdownSeconds -= 1000
            }

            private fun onTick(view: RoomPKResultChopKillAnimView) {
                if (countdownSeconds >= 0) {
                    view.updateCloseText()
                } else {
                    try {
                        // A Throwable from hide is swallowed, so the timer cleanup below still
                        // runs.
                        view.hide()
                    } catch (e: Throwable) {
                    }
                    // After a successful hide the timer is already null, so these lines only take
                    // effect when hide threw.
                    view.timer?.cancel()
                    view.timer = null
                }
            }
        }
        // Delay 0 makes the first tick fire immediately; later ticks follow every 1000 ms.
        timer?.schedule(task, 0, 1000)
    }

    private fun updateCloseText() {
        // Integer division turns milliseconds into whole seconds, e.g. 7_000 shows "关闭 7s".
        closeView?.text = "关闭 ${countdownSeconds / 1000}s"
    }
}
