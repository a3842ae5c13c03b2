/*
 * Shows a permission explanation banner over an activity and removes it on request. Each public
 * show method passes a fixed text to createTipView, which inflates the banner, records a weak
 * reference to it, and hands it to animateTipIn. That method sizes the banner, attaches it to the
 * activity's decor view and slides it down from above the screen. dismissTip removes the last
 * recorded banner if it is still attached.
 */
package com.talvetra.vchat.chat.common.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.R
import java.lang.ref.WeakReference

object PermissionTipHelper {

    /**
     * Holds only the most recent banner, so a new tip overwrites it and an earlier banner that is
     * still showing can no longer be reached by dismissTip.
     */
    private var lastTipView : WeakReference<View>?= null

    fun showDeviceTip(activity: Activity?) {
        showTip(activity, "用于识别设备，进行信息推送和安全保障等功能。")
    }

    fun showAudioTip(activity: Activity?) {
        showTip(activity, "用于提供音频内容服务，包括但不限于发送语音动态、录制声音名片、房间语音聊天等。")
    }

    fun showLocationTip(activity: Activity?) {
        showTip(activity, "为了您能正常使用在线匹配、缘分恋爱、同城聊天室/动态、附近的人等功能，" +
                "赫兹需要申请位置权限，用于为您匹配附近的人/内容。拒绝授权不影响使用app的其他功能")
    }

    fun showStorageTip(activity: Activity?) {
        showTip(activity, "赫兹需要开启存储权限，用于提供发布或保存你选择的照片、视频等内容。")
    }

    fun showCameraTip(activity: Activity?) {
        showTip(activity, "赫兹需要开启相机权限，以便保存你在赫兹中拍摄的照片内容、进行实名认证中的校验等场景。")
    }

    fun showCalendarTip(activity: Activity?) {
        showTip(activity, "用于在日历中添加或修改福利活动签到等日程提醒")
    }

    private fun showTip(activity: Activity?, content: String?) {
        if (content == null) return
        createTipView(activity, content)
    }

    fun dismissTip(activity: Activity?) {
        val view = lastTipView?.get()
        removeTipView(activity, view)
    }

    private fun removeTipView(activity: Activity?, tipView: View?) {
        if (tipView == null) return
        if (activity == null || activity.isFinishing) return
        val decorView = activity.window.decorView as ViewGroup
        // Removing only a direct child makes a repeated dismiss, or a dismiss on another activity,
        // do nothing.
        if (decorView.indexOfChild(tipView) != -1) {
            decorView.removeView(tipView)
        }
    }

    private fun createTipView(activity: Activity?, content: String?) {
        if (content == null) return
        // Inflated with no parent, so the banner gets its layout params in animateTipIn; if the
        // activity is null or finishing it is still recorded but never attached.
        val layout = LayoutInflater.from(DeviceInfo.getAppContext2()).inflate(
            R.layout.bbc_include_permission_explanation, null, false)
        lastTipView = WeakReference(layout)
        val tv = layout.findViewById<TextView>(R.id.tv_desc)
        tv?.text = content
        animateTipIn(activity, layout, R.id.tag_permission_used)
    }

    private fun addTipView(activity: Activity?, tipView: View) {
        if (activity == null || activity.isFinishing) return
        val decorView = activity.window.decorView as ViewGroup
        decorView.addView(tipView)
    }

    private fun animateTipIn(activity: Activity?, tipView: View?, tagId: Int) {
        if (tipView == null) return
        if (activity == null || activity.isFinishing) return
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // In screen mode 0 the banner sits 17dp below the status bar.
        params.topMargin = when(DeviceInfo.getScreenMode()) {
            0 -> DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(17f)
            else -> DeviceInfo.getScreenMode() + DeviceInfo.dpToPx(17f)
        }

        params.leftMargin = DeviceInfo.dpToPx(15f)
        params.rightMargin = DeviceInfo.dpToPx(15f)

        tipView.layoutParams = params
        // 从屏幕顶部外滑入
        val animator = ObjectAnimator.ofFloat(tipView, "translationY", -(params.topMargin + DeviceInfo.dpToPx(84f)).toFloat(), 0f)
            .setDuration(500)
        val animatorSet = AnimatorSet()
        // Stores the AnimatorSet on the view under the given tag id, so code holding the view can
        // reach the animation.
        tipView.setTag(tagId, animatorSet)
        animatorSet.play(animator)
        animatorSet.addListener(PermissionAnimatorListener())
        addTipView(activity, tipView)
        animatorSet.start()
    }

    /**
     * Adds nothing beyond the adapter's default end handling.
     */
    class PermissionAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }
}
