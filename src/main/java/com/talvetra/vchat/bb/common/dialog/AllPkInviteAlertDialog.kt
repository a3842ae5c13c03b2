/*
 * Shows another user's mic PK invite as a modal dialog, with a 15 second countdown on the accept
 * button that closes the dialog when it runs out. The companion's show() reads the invite from a
 * Serializable argument and shows it under a fixed tag, so that only one dialog exists at a time.
 * onViewReady reads that argument, binds the text views and wires cancel and confirm to startMicPk
 * with action 5 or 4. initData starts the Timer. The Timer is stopped from the dismiss listener,
 * the cancel click and onDestroy.
 */
package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.api.MicPkApi
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMicPKInviteInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

import java.util.Timer
import java.util.TimerTask

class AllPkInviteAlertDialog : BaseDialogFragment(), LifecycleObserver {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null



    private var dismissListener2: DismissListener? = null
    private var pkInviteInfo: RoomMicPKInviteInfo? = null
    /**
     * The Timer runs its task on its own background thread. The field keeps it so several close
     * paths can cancel it.
     */
    private var countdownTimer: Timer? = null
    private var countdownTask: TimerTask? = null
    private var initialCountdown = 15 // 默认倒计时时长
    private var remainingSeconds = 15       // 剩余倒计时（从initialCountdown递减到0）

    

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_all_pk_invite_layout
    }

    override fun onViewReady(view: View) {
        // The key must match the one show() writes. A missing or wrong-typed argument dismisses
        // the dialog, but the rest of this method still runs.
        val serializable = arguments?.getSerializable("RoomMicPKInviteInfo")
        if (serializable != null) {
            if (serializable is RoomMicPKInviteInfo) {
                pkInviteInfo = serializable
            }else{
                dismissAllowingStateLoss()
            }
        }else{
            dismissAllowingStateLoss()
        }

        ServiceManager.statLogService?.let {
            it.reportRoomWholePkInviteShow()
        }
        titleView = contentView?.findViewById(R.id.all_pk_invite_dialog_title)
        messageView = contentView?.findViewById(R.id.all_pk_invite_dialog_message)
        cancelView = contentView?.findViewById(R.id.all_pk_invite_dialog_cancel)
        confirmView = contentView?.findViewById(R.id.all_pk_invite_dialog_confirm)

        messageView?.text = pkInviteInfo?.fromUserName + " 邀请你进行“连麦pk”，是否接受？"


        // Cancels the timer from the dismiss listener registered here, so the countdown task stops
        // firing once the dialog closes that way.
        setNonNullDismissListener {
            countdownTimer?.cancel()
        }
        cancelView?.setOnClickListener {
            // Taps rejected by the interceptor return early, so a fast double tap sends only one
            // cancel request.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            countdownTimer?.cancel()
            ServiceManager.statLogService?.reportRoomWholePkInviteCancelClick()
            
            // The first argument is 5 on cancel and 4 on confirm; the third is "accompany" in an
            // accompany-play room or the accompany all-PK layout, otherwise "".
            NetRequests.subscribe3(context, ServiceLocator.instance.createDefaultService(MicPkApi::class.java).startMicPk(5,pkInviteInfo!!.fromUserId, when{
                ServiceManager.roomInfoService?.isAccompanyPlay() == true -> {
                    "accompany"
                }

                ServiceManager.roomInfoService?.isAccompanyAllPkLayout() == true -> {
                    "accompany"
                }

                else -> {
                    ""
                }
            }), object : ResponseCallback<Any?>() {
                override fun onSuccess(data: VchatResponse<Any?>) {
                    dismissAllowingStateLoss()
                }

                override fun onFailure(msg: String) {
                    ToastUtil.show(msg)
                }
            })

            // Cancel closes the dialog right after sending, without waiting for the reply. The
            // dismiss in onSuccess is therefore a second call.
            dismissAllowingStateLoss()
        }
        confirmView?.setOnClickListener {
            ServiceManager.statLogService?.reportRoomWholePkInviteOkClick()
            
            // Confirm stays open until the server answers. Success dismisses and failure only
            // shows a toast. The countdown keeps running meanwhile, so a failed accept can still
            // be closed by the timer.
            NetRequests.subscribe3(context, ServiceLocator.instance.createDefaultService(MicPkApi::class.java).startMicPk(4,pkInviteInfo!!.fromUserId, when{
                ServiceManager.roomInfoService?.isAccompanyPlay() == true -> {
                    "accompany"
                }

                ServiceManager.roomInfoService?.isAccompanyAllPkLayout() == true -> {
                    "accompany"
                }

                else -> {
                    ""
                }
            }), object : ResponseCallback<Any?>() {
                override fun onSuccess(data: VchatResponse<Any?>) {
                    dismissAllowingStateLoss()
                }

                override fun onFailure(msg: String) {
                    ToastUtil.show(msg)
                }
            })

        }

    }

    override fun initData() {
        // A tap anywhere on the dialog's content view closes it.
        contentView?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        startCountdown()
    }

    /**
     * Runs only if this object was added as an observer of an activity lifecycle. It closes
     * whichever dialog is registered under the shared tag and then unregisters itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        try {
            val activity = context?.findActivity() as? AppCompatActivity
            dismissExisting(activity?.supportFragmentManager)

            activity?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Both dismiss overrides notify dismissListener2 after the base dismissal.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissListener2?.onDismiss()
    }

    interface DismissListener {
        open fun onDismiss()
    }


    /**
     * Trace with a period of 1000 ms and no delay. Runs 0 to 14 see remainingSeconds at 15 down to
     * 1 and post a text update. Run 15 sees 0, cancels the timer and dismisses. The counter then
     * ends at -1.
     */
    private fun startCountdown() {
        remainingSeconds = initialCountdown
        // Any earlier timer is cancelled first, so calling this again restarts the count rather
        // than running two timers.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                if (remainingSeconds > 0) {
                    // Views are touched only through post, because run() is on the Timer thread.
                    // The posted block reads remainingSeconds when it executes, which may be after
                    // the decrement below.
                    confirmView?.post {
                        updateConfirmText()
                    }
                } else {
                    countdownTimer?.cancel()
                    dismissAllowingStateLoss()
                }
                // The decrement comes after the check, so the value 0 is seen once, on the closing
                // run.
                remainingSeconds--
            }

            private fun updateConfirmText() {
                confirmView?.text = "同意连麦 ${remainingSeconds}s"
            }
        }
        countdownTask = task
        countdownTimer?.schedule(task, 0, 1000)

    }

    override fun dismiss() {
        super.dismiss()
        dismissListener2?.onDismiss()
    }

    /**
     * Both the timer and the task are cancelled and cleared when the fragment is destroyed, so no
     * scheduled run outlives it.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTask?.cancel()
        countdownTask = null
    }


    companion object {
        fun dismissExisting(fragmentManager: FragmentManager?) {
            if (fragmentManager == null) return
            // Uses the same tag as show(), so this finds the dialog that show() added.
            val mExistingModalDialog =
                fragmentManager.findFragmentByTag("AllPkInviteAlertDialog") as? AllPkInviteAlertDialog
            if (mExistingModalDialog != null && mExistingModalDialog.isAdded) {
                mExistingModalDialog.dismissAllowingStateLoss()
            }

        }


        fun show(fragmentManager: FragmentManager?,
                 mRoomMicPKInviteInfo : RoomMicPKInviteInfo): AllPkInviteAlertDialog? {

            if (fragmentManager == null) return null

            val mExistingModalDialog =
                fragmentManager.findFragmentByTag("AllPkInviteAlertDialog") as? AllPkInviteAlertDialog
            // When a dialog with the tag is already added, this returns null. The new invite is
            // dropped, not queued, and the caller gets no instance.
            if (mExistingModalDialog != null && mExistingModalDialog.isAdded) {
                return null
            }else{
                val modalDialog = AllPkInviteAlertDialog()
                val bundle = Bundle()
                // Stored under the key that onViewReady reads back.
                bundle.putSerializable("RoomMicPKInviteInfo",mRoomMicPKInviteInfo)
                modalDialog.arguments = bundle
                modalDialog.show(fragmentManager, "AllPkInviteAlertDialog")
                return modalDialog
            }


        }
    }
}
