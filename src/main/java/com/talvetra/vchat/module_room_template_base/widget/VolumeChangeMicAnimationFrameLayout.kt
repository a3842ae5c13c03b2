/*
 * Shows a PAG animation over a mic icon, chosen by the user's sex, whenever the room link reports
 * voice volume for the bound user. setUid binds a user id and, while attached, registers
 * roomLinkListener with the room link control service. Attach and detach register and unregister
 * the listener. reset clears the id, hides the icon and drops both the listener and any pending
 * post. Each volume callback for the bound user, when that user's mic is not off or muted, reposts
 * hideRunnable to DeviceInfo's handler, which calls playAnimation; the animation's end listener
 * hides the icon again.
 */
package com.talvetra.vchat.module_room_template_base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.roomlink.RoomLinkListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.meituan.robust.ChangeQuickRedirect

class VolumeChangeMicAnimationFrameLayout : FrameLayout {
    /**
     * Icon edge in pixels from micIconSize, 16dp by default; applied to both width and height of
     * the PAG view.
     */
    var micSize = 0
    /**
     * Gravity flags from micIconGravity; 0 (NO_GRAVITY) leaves the inflated layout's gravity
     * untouched.
     */
    var micGravity = 0
    /**
     * User whose volume callbacks drive the animation; null or empty means unbound.
     */
    private var uid: String? = null
    private var micViewRef: MomoPAGViewV2? = null


    /**
     * Attributes are read before inflating because inflateMicView sizes and places the icon from
     * micSize and micGravity.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.volume_change, defStyle, 0)
            micSize = typedArray.getDimensionPixelSize(
                R.styleable.volume_change_micIconSize,
                DeviceInfo.dpToPx(16f)
            )
            micGravity = typedArray.getInt(R.styleable.volume_change_micIconGravity, Gravity.NO_GRAVITY)
            typedArray.recycle()
        }
        inflateMicView(context)
        onConfigured()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    private fun onConfigured() {
    }

    private fun inflateMicView(context: Context?) {
        if (context == null) {
            return
        }
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so match-parent params are set by hand before addView.
        val view = inflater.inflate(R.layout.volume_change_mic_layout, null, false)
        view?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        micViewRef = view?.findViewById(R.id.mpv_volume)
        if (micViewRef?.getLayoutParams() != null) {
            micViewRef?.getLayoutParams()?.height = micSize
        }
        if (micViewRef?.getLayoutParams() != null) {
            micViewRef?.getLayoutParams()?.width = micSize
        }
        // Gravity is applied only when the icon's params are FrameLayout.LayoutParams; for any
        // other params type it is dropped silently.
        if (micGravity != 0) {
            var lp: FrameLayout.LayoutParams? = null
            val lpTmp = micViewRef?.getLayoutParams()
            if (lpTmp is LayoutParams) {
                lp = lpTmp
            }
            lp?.gravity = micGravity
        }
        micViewRef?.setOnPAGViewAnimationListener(object :
            MomoPAGViewV2.OnPAGViewAnimationListener {
            override fun onStart() {
            }

            // The icon stays visible from playAnimation until the animation ends, then hides.
            override fun onEnd() {
                micViewRef?.setVisibility(View.GONE)
            }

            override fun onCancel() {}
            override fun onFail() {}
        })
        addView(view)
    }

    private val roomLinkListener: RoomLinkListener = object : RoomLinkListener {
        override fun onProgress(uid: String?, volume: Float) {
            // 只响应当前绑定用户的音量回调，且该用户麦克风需开启
            if (TextUtils.isEmpty(this@VolumeChangeMicAnimationFrameLayout.uid) || this@VolumeChangeMicAnimationFrameLayout.uid != uid) {
                return
            }
            // A member who is not found, or who has no mic info, is not filtered here and still
            // animates.
            val user = RoomMemberManager.getInstance().getMemberByUid(this@VolumeChangeMicAnimationFrameLayout.uid)
            if (user != null && user.mic != null) {
                if (!user.mic.isMicOn || user.mic.isMute) {
                    return
                }
            }
            // Removing before posting merges a burst of volume callbacks into one pending
            // playAnimation, e.g. ten callbacks before the handler runs give one call.
            DeviceInfo.getHandler().removeCallbacks(hideRunnable)
            DeviceInfo.getHandler().post(hideRunnable)
        }
    }
    /**
     * Runs playAnimation when the handler reaches it; reset removes a pending run.
     */
    private val hideRunnable = Runnable { playAnimation() }

    fun setUid(uid: String?) {
        // An empty id unbinds fully through reset rather than just clearing the field.
        if (StringUtil.isEmpty(uid)) {
            reset()
            return
        }
        // The same id is ignored, so binding it again does not register the listener a second
        // time.
        if (uid == this.uid) {
            return
        }
        this.uid = uid
        // When the view is detached, onAttachedToWindow does the registration later instead.
        if (isAttachedToWindow()) {
            registerListener()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterListener()
    }

    fun reset() {
        // Set to empty rather than null; registerListener and onProgress treat both as unbound.
        uid = ""
        micViewRef?.setVisibility(View.GONE)
        unregisterListener()
        DeviceInfo.getHandler().removeCallbacks(hideRunnable)
    }

    private fun registerListener() {
        // Without a bound user there is nothing to listen for, so attaching an unbound view
        // registers nothing.
        if (TextUtils.isEmpty(uid)) {
            return
        }
        ServiceManager.roomLinkControlService?.addLinkCallback(roomLinkListener)
    }

    private fun unregisterListener() {
        ServiceManager.roomLinkControlService?.removeLinkCallback(roomLinkListener)
    }

    fun playAnimation() {
        val user = RoomMemberManager.getInstance().getMemberByUid(uid)
        micViewRef?.setVisibility(View.VISIBLE)
        // Visibility is restored first, then a running animation is left to finish instead of
        // restarting on every volume callback.
        if (micViewRef?.isPlaying() == true) {
            return
        }
        var isMale = false
        if (user != null) {
            // Only sex "M" in any case picks the male animation; a missing member or any other
            // value falls back to the female one.
            isMale = "M".equals(user.sex, ignoreCase = true)
        }
        if (isMale) {
            micViewRef?.let {
                it.play(
                    "https://static.example/s1/u/cbdhefeb/1762416703395-mic_volume_change_mal.pag",
                    null,
                    1
                )
            }
        } else {
            micViewRef?.let {
                it.play(
                    "https://static.example/s1/u/cbdhefeb/1762416703395-mic_volume_change_female.pag",
                    null,
                    1
                )
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
