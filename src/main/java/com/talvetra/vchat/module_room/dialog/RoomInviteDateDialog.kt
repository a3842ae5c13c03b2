/*
 * Shows a non-cancelable dialog for an incoming date-gift invite carried in a RoomMessage, with
 * the sender's avatar, a description and agree and refuse buttons that call CabinApi. The
 * companion's show stores the message in the arguments and sets the queue callback; initListeners
 * reads the message back and starts a one-second Timer. CountdownTask writes the seconds left into
 * the agree button and closes the dialog once the time is up. Every close goes through the
 * overridden dismissAllowingStateLoss, which stops the timer and advances the invite queue.
 */
package com.talvetra.vchat.module_room.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.accompany.api.CabinApi
import com.talvetra.vchat.module_room.banner.QueueCallback
import com.talvetra.vchat.module_room.banner.RoomInviteQueue
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.ceil

class RoomInviteDateDialog : BaseDialogFragment() {

    private var refuseButton: TextView? = null
    private var agreeButton: TextView? = null
    private var descText: TextView? = null
    private var avatarView: ImageView? = null
    private var message: RoomMessage? = null
    /**
     * Set only by the companion's show before the dialog is shown; it is called after each
     * dismissal that does not throw.
     */
    private var dismissCallback: QueueCallback? = null
    /**
     * Also serves as the "still active" flag for CountdownTask: a null value makes updates that
     * were already posted do nothing.
     */
    private var timer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_invite_date
    }

    override fun initData() {
        super.initData()
        agreeButton = view?.findViewById(R.id.tv_invite_agree)
        refuseButton = view?.findViewById(R.id.tv_invite_refuse)
        descText = view?.findViewById(R.id.tv_des)
        avatarView = view?.findViewById(R.id.iv_avatar)
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // The back key is swallowed so the invite has to be answered explicitly
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                VLog.info("RoomInviteDateDialog", "按了返回键")
                true
            } else {
                false
            }
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        refuseButton?.setOnClickListener {
            // Repeated taps are filtered out so one tap sends at most one refuse request.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            val cabinApi = ServiceLocator.instance.createDefaultService(CabinApi::class.java)
            // Missing ids are sent as empty strings rather than skipping the request.
            cabinApi.refuseCabinOrder(message?.giveUserId ?: "", message?.orderId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: Any) {
                        @Suppress("UNCHECKED_CAST")
                        handleResponse(baseResp = response as VchatResponse<Any>)
                    }

                    // On a reply, refusing closes this dialog and asks RoomInviteQueue to retry
                    // showing, so a later invite can appear; an error message from the server is
                    // still shown as a toast.
                    private fun handleResponse(baseResp: VchatResponse<Any>) {
                        dismissAllowingStateLoss()
                        RoomInviteQueue.INSTANCE.retryShow()
                        if (!baseResp.isOk()) {
                            ToastUtil.show(baseResp.em)
                        }
                    }

                    // A ConnectException gets a fixed network-failure toast and any other error
                    // shows its own message; the dialog is closed here, but the queue's retryShow
                    // is not called on this path.
                    override fun onError(error: Throwable) {
                        if (error is ConnectException) {
                            ToastUtil.show("网络连接失败")
                        } else {
                            ToastUtil.show(error.message)
                        }
                        dismissAllowingStateLoss()
                    }

                    override fun onComplete() {}
                })
        }
        agreeButton?.setOnClickListener {
            val cabinApi = ServiceLocator.instance.createDefaultService(CabinApi::class.java)
            // Accepting uses the current room id from RoomStateManager instead of the sender id
            // that refusing sends.
            cabinApi.acceptCabinOrder(RoomStateManager.getInstance().roomId ?: "", message?.orderId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: Any) {
                        @Suppress("UNCHECKED_CAST")
                        handleResponse(baseResp = response as VchatResponse<Any>)
                    }

                    private fun handleResponse(baseResp: VchatResponse<Any>) {
                        dismissAllowingStateLoss()
                        // Accepting empties RoomInviteQueue, so invites still waiting are dropped
                        // instead of being shown next.
                        RoomInviteQueue.clearQueue()
                        if (!baseResp.isOk()) {
                            ToastUtil.show(baseResp.em)
                        }
                    }

                    override fun onError(error: Throwable) {
                        if (error is ConnectException) {
                            ToastUtil.show("网络连接失败")
                        } else {
                            ToastUtil.show(error.message)
                        }
                        dismissAllowingStateLoss()
                    }

                    override fun onComplete() {}
                })
        }
    }

    override fun initListeners() {
        super.initListeners()
        // The message is read from the "data" argument that the companion's show wrote.
        message = arguments?.getSerializable("data") as RoomMessage
        avatarView?.let {
            GlideManagers.with(it).load(UrlUtil.getAlbumImageUrl(message?.senderAvatar, UrlUtil.ImageSizeType.SMALL)).into(it)
        }
        descText?.setText("你收到了 ${message?.senderName} 赠送的约会礼物(${message?.diamond}钻)")
        message?.let {
            timer?.cancel()
            // Count down once a second until the invite's trigger time has passed
            if (it.triggerTime - System.currentTimeMillis() >= 0) {
                timer = Timer()
                // The first update runs at once (delay 0) and then every 1000 ms.
                timer?.schedule(CountdownTask(it, this), 0, 1000)
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        // The timer is cancelled and cleared before the dismiss, so no countdown update runs on a
        // dialog that is closing.
        timer?.cancel()
        timer = null
        try {
            super.dismissAllowingStateLoss()
            // The callback runs only after the superclass dismiss returns; if that call throws,
            // the catch below skips the callback.
            dismissCallback?.onQueueAdvance()
        } catch (e: Throwable) {
            // Dismissing a fragment that is no longer attached may throw; it is ignored
        }
    }

    companion object {
        /**
         * A null fragmentManager makes this do nothing. The tag used here is the one that dismiss
         * and isShowing search for.
         */
        fun show(fragmentManager: FragmentManager?, message: RoomMessage?, onDismissCallBack: QueueCallback) {
            fragmentManager?.let {
                val dialog = RoomInviteDateDialog().apply {
                    // With isCancelable false, taps outside the dialog do not close it; the back
                    // key is handled separately in initData.
                    isCancelable = false
                    dismissCallback = onDismissCallBack
                    arguments = Bundle().apply {
                        putSerializable("data", message)
                    }
                }
                dialog.show(it, "RoomInviteDateDialog")
            }
        }

        fun dismiss(fragmentManager: FragmentManager?) {
            fragmentManager?.let {
                val dialog = it.findFragmentByTag("RoomInviteDateDialog") as? RoomInviteDateDialog
                // Nothing happens if no dialog with this tag exists or it is no longer added.
                if (dialog == null || !dialog.isAdded) {
                    return
                }
                dialog.dismissAllowingStateLoss()
            }
        }

        fun isShowing(fragmentManager: FragmentManager?): Boolean {
            fragmentManager?.let {
                val dialog = it.findFragmentByTag("RoomInviteDateDialog") as? RoomInviteDateDialog
                // Counts as showing only while the fragment found by tag is still added.
                return dialog != null && dialog.isAdded
            }
            return false
        }
    }

    /**
     * Runs on the Timer's own background thread, so each tick only posts the real update to the
     * DeviceInfo handler, where the views are changed.
     */
    private class CountdownTask(private val message: RoomMessage, private val dialog: RoomInviteDateDialog) : TimerTask() {
        override fun run() {
            DeviceInfo.getHandler().post { updateCountdown(message, dialog) }
        }

        companion object {
            private fun updateCountdown(message: RoomMessage, dialog: RoomInviteDateDialog) {
                // Updates already posted may still run after a dismissal; the cleared timer field
                // makes them stop here.
                if (dialog.timer == null) {
                    return
                }
                // Rounds up, so with 4500 ms left this gives ceil(4.5) = 5 and the button shows
                // "(5s)". Between 0 and 999 ms past the trigger time, ceil gives 0, so "(0s)"
                // stays on screen for about one more tick.
                val secondsLeft = ceil(((message.triggerTime - System.currentTimeMillis()) / 1000.0)).toInt()
                dialog.agreeButton?.text = "同意约会(${secondsLeft}s)"

                // This becomes true only once the trigger time is at least 1000 ms in the past,
                // for example -1200 ms gives ceil(-1.2) = -1. The dialog then closes through the
                // override, which also advances the queue.
                if (secondsLeft < 0) {
                    dialog.timer?.cancel()
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }
}
