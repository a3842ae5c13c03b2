/*
 * Shows a full-screen, non-cancelable incoming-call prompt from a matched peer. While it is open
 * the phone vibrates and a countdown runs on the decline button; the prompt ends when the user
 * accepts or declines, or when a timer runs out. Every exit goes through dismiss(), which removes
 * listeners, stops the vibration and timer, and detaches the lifecycle observer. Accepting first
 * checks the record permission; if it is missing, waitingPermission is set so that a later
 * onPermissionResult with code 40 can resume acceptCall. Declining or timing out adds the callback
 * before calling SoulMatchHelper.reportIgnore.
 */
package com.talvetra.vchat.match.soulmatch.dialog


import com.talvetra.vchat.match.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.app.common.event.LikeMatchEnableEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.VibratorUtil
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment
import com.talvetra.vchat.match.soulmatch.SoulMatchEventHandler
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.satistics.log.VoiceMatchLog
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SoulCallFromOtherDialog(private val mPopContext: Context) : Dialog(mPopContext, R.style.match_SoulFullDialogTheme), LifecycleObserver {

    companion object {
        /**
         * Logs the show event before building the dialog; calling the constructor directly skips
         * this log.
         */
        fun create(context: Context) : SoulCallFromOtherDialog {
            VoiceMatchLog.INSTANCE.reportVoiceMatchCallShow()
            return SoulCallFromOtherDialog(context)
        }
    }

    private lateinit var mAcceptTv: TextView
    private lateinit var mNotNotifyTv: TextView
    private lateinit var mLevelIv: ImageView
    private lateinit var mAvatarIv: ImageView
    private lateinit var mTipsTv: TextView
    private var viewContext: Context? = null
    private var waitingPermission = false
    /**
     * Countdown length. With 10, ticks 0 to 9 show 10s down to 1s, and tick 10 gives 0, so the
     * ignore path fires about eleven seconds after construction.
     */
    private var timeoutSeconds: Int = 10
    private lateinit var countdownDisposable: Disposable
    /**
     * Fallback that dismisses without reporting ignore; it is posted for 30 seconds in initView
     * and removed in dismiss.
     */
    private val timeoutRunnable = Runnable {
        dismiss()
    }

    init {
        registerLifecycle()
        initView()

        // Flowable.interval emits its first value, 0, one second after subscribing.
        // onBackpressureDrop discards ticks the main thread cannot take in time.
        countdownDisposable = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    if (it == null) {
                        // The listener is added before reportIgnore so the result callback can reach
                        // this dialog, whose own dismiss() removes the listener again.
                        SoulMatchHelper.addListener(callback)
                        SoulMatchHelper.reportIgnore(tipsState)
                        dismiss()
                        return@subscribe
                    }

                    // Example: at tick 3, second = 10 - 3 = 7, so the label reads 7s.
                    val second = timeoutSeconds - it.toInt()
                    if (second <= 0) {
                        SoulMatchHelper.addListener(callback)
                        SoulMatchHelper.reportIgnore(tipsState)
                        dismiss()
                        return@subscribe
                    }

                    mNotNotifyTv.text = "不感兴趣(${second}s)"
                }
    }

    private fun registerLifecycle() {
        // Only AppCompatActivity contexts are observed for ON_DESTROY; with other contexts the
        // dialog closes only through its buttons, timers or callbacks.
        if (mPopContext is AppCompatActivity) {
            mPopContext.lifecycle.addObserver(this)
        }
    }

    private fun unregisterLifecycle() {
        if (mPopContext is AppCompatActivity) {
            mPopContext.lifecycle.removeObserver(this)
        }
    }

    /**
     * Returns "1" only when the tips view is visible and selected, otherwise "0". It is passed to
     * reportIgnore.
     */
    private val tipsState: String
        get() = if (mTipsTv.visibility == View.VISIBLE) {
            if (mTipsTv.isSelected) "1" else "0"
        } else {
            "0"
        }

    fun initView() {
        waitingPermission = false
        // Paired with unregisterPermissionCallback in dismiss.
        SoulMatchHelper.registerPermissionCallback()
        setCanceledOnTouchOutside(false)
        // Both back and outside touches are disabled, so the dialog closes only through code paths
        // in this class.
        setCancelable(false)
        val view = View.inflate(context, R.layout.match_soul_call_from_other_dialog, null)
        setContentView(view)
        viewContext = view?.context
        mAcceptTv = view.findViewById(R.id.accept_call_btn)
        mNotNotifyTv = view.findViewById(R.id.not_notify_btn)
        mLevelIv = view.findViewById(R.id.iv_other_level)
        mAvatarIv = view.findViewById(R.id.iv_other_avatar)
        mTipsTv = view.findViewById(R.id.tv_other_tips)
        mTipsTv.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // The branch reads the state before the toggle below. Only selecting logs the
            // not-receiving event; deselecting just swaps the drawable.
            if (mTipsTv.isSelected) {
                mTipsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_other_normal, 0, 0, 0)
            } else {
                VoiceMatchLog.INSTANCE.reportVoiceMatchCallNotReceiving()
                mTipsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_other_selected, 0, 0, 0)
            }
            mTipsTv.isSelected = !mTipsTv.isSelected
        }

        Glide.with(mLevelIv)
                .load(SoulMatchHelper.myLevel?.image)
                .into(mLevelIv)
        val popPeerProfile = SoulMatchHelper.peerProfile
        // A null profile or any sex other than "M" falls to the girl drawable.
        mAvatarIv.setImageResource(if ("M" == popPeerProfile?.sex) R.drawable.match_other_boy else R.drawable.match_other_girl)
        // Hidden for male users, so tipsState is always "0" for them.
        mTipsTv.visibility = if ("M" == AccountHelper.getSex()) View.GONE else View.VISIBLE

        mAcceptTv.setOnClickListener {
            VoiceMatchLog.INSTANCE.reportVoiceMatchCallAgree()
            if (hasRecordPermission()) {
                acceptCall()
            } else {
                // Marks that an accept is pending so onPermissionResult can call acceptCall once
                // access is granted.
                waitingPermission = true
                ToastUtil.show("该功能需要使用录音权限，请授权")
            }
        }
        mNotNotifyTv.setOnClickListener {
            VoiceMatchLog.INSTANCE.reportVoiceMatchCallRefuse()
            SoulMatchHelper.addListener(callback)
            //点击不感兴趣
            SoulMatchHelper.reportIgnore(tipsState)
            dismiss()
        }
        VibratorUtil.INSTANCE.shockRepeatByTime(viewContext)
        // The 30-second fallback is longer than the countdown, so it only matters if the countdown
        // stops emitting.
        ThreadPool.getMainHandler().postDelayed(timeoutRunnable, 30000)
        // Disables like matching while the call prompt is shown; dismiss may re-enable it.
        EventBusUtil.postEvent(LikeMatchEnableEvent(false))
        // Stops the countdown on any dismissal. acceptCall also disposes it so the label stops
        // changing after accepting.
        setOnDismissListener {
            if (!countdownDisposable.isDisposed) {
                countdownDisposable.dispose()
            }
        }
    }

    /**
     * Each method dismisses the dialog except a successful onJoinChanged, which only logs the link
     * success and leaves the dialog open.
     */
    private val callback = object : SoulMatchHelper.SoulCallListener {
        override fun onHoldChanged(success: Boolean) {
            if (success) {
                if (AppEnvironment.isDebug()) {
                    ToastUtil.show("Debug:通知创建成功成功")
                }
                dismiss()
            } else {
                if (AppEnvironment.isDebug()) {
                    ToastUtil.show("Debug:通知创建成功失败")
                }
                dismiss()
            }
        }

        override fun onStateChanged(success: Boolean) {
            if (success) {
                if (AppEnvironment.isDebug()) {
                    ToastUtil.show("Debug:加入房间成功")
                }
            } else {
                ToastUtil.show("接听失败")
            }
            dismiss()
        }

        override fun onJoinChanged(success: Boolean) {
            if (success) {
                if (AppEnvironment.isDebug()) {
                    ToastUtil.show("Debug:神秘来电，创建房间成功")
                }
                VoiceMatchLog2.INSTANCE.logVoiceMatchLinkSuccess("call")
            } else {
                ToastUtil.show("接听失败")
                dismiss()
            }
        }
    }

    /**
     * Guards run first: an empty targetId shows an error and dismisses, and a call state other
     * than 2 dismisses silently. Only after both pass is the state set to 4 and the match
     * requested.
     */
    private fun acceptCall() {
        val peerUid = SoulMatchHelper.targetId
        if (TextUtils.isEmpty(peerUid)) {
            ToastUtil.show("参数错误")
            dismiss()
            return
        }
        if (SoulMatchHelper.getCallState() != 2) {
            dismiss()
            return
        }
        // The callback is added before requestSoulMatch so its results can reach this dialog.
        SoulMatchHelper.addListener(callback)
        if (!countdownDisposable.isDisposed) {
            countdownDisposable.dispose()
        }
        SoulMatchHelper.setCallState(4)
        SoulMatchHelper.setStartMatchTime(0)
        SoulMatchHelper.requestSoulMatch(peerUid!!, "type_call")
        VibratorUtil.INSTANCE.cancelShock(viewContext)
    }

    private fun hasRecordPermission(): Boolean {
        // With no top activity the permission counts as granted, and acceptCall runs at once.
        val act = ActivityTracker.getTopActivity() ?: return true
        // Request code 40 must match the check in onPermissionResult.
        val has = PermissionUtils.ensurePermissionWithCode(act, "该功能需要使用录音权限，请授权", 40)
        if (!has) {
            PermissionTipHelper.showAudioTip(act)
        }

        return has
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        dismiss()
    }

    override fun dismiss() {
        // super.dismiss is skipped for a finishing or destroyed activity, but the cleanup below
        // still runs on every call, including repeated ones.
        if (context is Activity && ((context as Activity).isFinishing || (context as Activity).isDestroyed)) {
            //ignore dismiss, for destroyed
        } else {
            super.dismiss()
        }
        unregisterLifecycle()
        SoulMatchHelper.removeListener(callback)
        SoulMatchHelper.unregisterPermissionCallback()
        SoulMatchEventHandler.clearCallDialog()
        VibratorUtil.INSTANCE.cancelShock(viewContext)
        ThreadPool.getMainHandler().remove(timeoutRunnable)
        // Restores like matching only when the match tab is selected. It is re-enabled only if the
        // current match type is "like".
        if (ServiceManager.vchatApplicationLikeService?.isMatchTabSelected() == true) {
            if ("like" == HomeMatchingContainerFragment.getCurrentMatchType()) {
                EventBusUtil.postEvent(LikeMatchEnableEvent(true))
            } else {
                EventBusUtil.postEvent(LikeMatchEnableEvent(false))
            }
        }
    }

    fun onPermissionResult(code: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // Ignores results after the dialog closes and results for other request codes.
        if (!isShowing) return
        if (code != 40) return
        try {
            // The audio tip is removed for any code-40 result, even when no accept is pending.
            viewContext?.findActivity()?.let { act -> PermissionTipHelper.dismissTip(act) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!waitingPermission) return
        val act = ActivityTracker.getTopActivity() ?: return
        // At the first denied permission, if no rationale should be shown, the user is sent to a
        // settings dialog and the method returns. Otherwise the loop stops and the final check
        // below decides.
        for ((index, grantResult) in grantResults.withIndex()) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(act, permissions[index] ?: "")) {
                    PermissionUtils.showPermissionDialog(act,
                            "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                            false
                    )
                    return
                }
                break
            }
        }
        // Checks all requested permissions again, so a partial grant does not accept the call.
        if (PermissionUtils.hasPermissions(act, permissions)) {
            acceptCall()
        }
    }
}
