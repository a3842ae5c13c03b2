/*
 * Shows a relationship-invite popup built from the invite data passed in the fragment arguments,
 * with one layout for the sender and another for the receiver. onCreate reads the invite and sets
 * isSelfSending, which then decides the bottom area, the back and close behaviour and where the
 * countdown is drawn. The sender sees an mm:ss countdown while waiting for a reply. The receiver
 * sees up to two buttons from buttonList, and the second button's label carries the seconds left.
 * Two PAG views are chained through their listeners, and both dismiss overrides cancel the pending
 * runnables and detach those listeners.
 */
package com.talvetra.vchat.module_room.intimacy.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomIntimacyGiftInviteSendPop
import com.talvetra.vchat.satistics.log.RelationshipInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.Serializable

class IntimacyGiftInviteWaitingDialog :
    BaseDialogFragment() {
    /**
     * Set only in onCreate. It is null when the argument is missing or has another type, so every
     * reader goes through safe calls.
     */
    private var sendPop: RoomIntimacyGiftInviteSendPop? = null
    private var afterPag: MomoPAGView? = null
    private var beforePag: MomoPAGView? = null
    private var contentLayout: View? = null
    /**
     * Despite its name, startPagAnim attaches this listener to beforePag. It makes beforePag
     * visible again once its looping animation starts, after startPagAnim had hidden it at alpha
     * 0.
     */
    private val afterPagListener = object : MomoPAGView.OnPAGViewAnimationListener {
        override fun onAnimationStart() {
            beforePag?.alpha = 1.0f
        }

        override fun onAnimationEnd() {

        }

        override fun onAnimationCancel() {
        }
    }
    /**
     * Attached to afterPag in startPagAnim. Its start fades the content in over 1000 ms, and its
     * end starts beforePag, so the two animations play one after the other.
     */
    private val beforePagListener = object : MomoPAGView.OnPAGViewAnimationListener {
        override fun onAnimationStart() {
            contentLayout?.animate()?.alpha(1.0f)?.setDuration(1000)?.start()
        }

        override fun onAnimationEnd() {
            // The end callback can arrive after the fragment has been removed, and then beforePag
            // is not started.
            if (!isAdded) return
            beforePag?.play()
        }

        override fun onAnimationCancel() {
        }
    }
    private var leftAvatar: CircleImageView? = null
    private var rightAvatar: CircleImageView? = null
    private var leftName: TextView? = null
    private var rightName: TextView? = null
    private var topAvatar: ImageView? = null
    private var topGiftName: TextView? = null
    private var topTitle: TextView? = null
    private var topDesc: TextView? = null
    private var countDownLayout: View? = null
    private var countDownText: TextView? = null
    private var countDownDesc: TextView? = null
    private var bottomBtnLayout: View? = null
    private var leftBtn: TextView? = null
    private var rightBtn: TextView? = null
    private var closeButton: ImageView? = null
    /**
     * Counts the ticks already shown. tickCountDown derives the remaining seconds as 60 minus this
     * value.
     */
    private var elapsedSeconds = 0
    /**
     * Both ids can be null, for example with no account service or no sender. Then the equality in
     * onCreate is true and the sender layout is used.
     */
    private var isSelfSending = false
    private var rightBtnGoTo: String? = null
    private val startPagRunnable = Runnable { startPagAnim() }
    /**
     * The same instance is posted on countDownText for the sender and on rightBtn for the
     * receiver. This is why both dismiss overrides remove it from both views.
     */
    private val countDownRunnable = Runnable { tickCountDown() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                // Back is consumed on ACTION_DOWN. The sender cannot close the dialog this way,
                // and the receiver must confirm first. Other key events fall through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                        return if (isSelfSending) {
                            true
                        } else {
                            showCloseConfirm()
                            true
                        }
                    } else {
                        return false
                    }
                }
                return false
            }
        })

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing when the stored value is not a
        // RoomIntimacyGiftInviteSendPop.
        sendPop = arguments?.getSerializable(
            PARAMS_SEND_POP
        ) as? RoomIntimacyGiftInviteSendPop
        val currentUserId = ServiceManager.accountRouterService?.userId
        isSelfSending = currentUserId == sendPop?.sendUser?.userId
        // The popup-shown event is logged only for the receiver. The relation falls back from
        // relationType to relationName, and the same fallback is used by the click logs.
        if (!isSelfSending) {
            RelationshipInviteLog.INSTANCE.logRelationshipReceiveCpPopShow(
                sendPop?.relationType ?: sendPop?.relationName,
                sendPop?.sendUser?.userId,
                ""
            )
        }
    }

    override fun getAnimationStyle(): Int = R.style.bbc_NoDialogAnimationStyle

    override fun getLayoutId(): Int = R.layout.dialog_intimacy_gift_invite_waiting

    override fun onViewReady(view: View) {
        topAvatar = view.findViewById(R.id.intimacy_gift_invite_top_avatar_image)
        topGiftName = view.findViewById(R.id.intimacy_gift_invite_top_gift_name)
        leftAvatar = view.findViewById(R.id.intimacy_gift_invite_waiting_left_user_avatar)
        leftName = view.findViewById(R.id.intimacy_gift_invite_waiting_left_user_name)
        rightAvatar = view.findViewById(R.id.intimacy_gift_invite_waiting_right_user_avatar)
        rightName = view.findViewById(R.id.intimacy_gift_invite_waiting_right_user_name)
        topTitle = view.findViewById(R.id.intimacy_gift_invite_top_top_title)
        topDesc = view.findViewById(R.id.intimacy_gift_invite_top_top_desc)
        countDownLayout = view.findViewById(R.id.intimacy_gift_invite_bottom_count_down_layout)
        countDownText = view.findViewById(R.id.intimacy_gift_invite_bottom_count_down_text)
        countDownDesc = view.findViewById(R.id.intimacy_gift_invite_bottom_count_down_desc)
        bottomBtnLayout = view.findViewById(R.id.intimacy_gift_invite_bottom_btn_layout)
        leftBtn = view.findViewById(R.id.intimacy_gift_invite_bottom_btn_left)
        rightBtn = view.findViewById(R.id.intimacy_gift_invite_bottom_btn_right)
        closeButton = view.findViewById(R.id.intimacy_gift_invite_waiting_close)
        afterPag = view.findViewById(R.id.intimacy_gift_invite_bottom_pag_bg)
        beforePag = view.findViewById(R.id.intimacy_gift_invite_bottom_pag_bg2)
        contentLayout = view.findViewById(R.id.intimacy_gift_invite_content_layout)
    }

    /**
     * Reached only on the receiver side, from the back key or the close button. Confirming
     * dismisses this dialog and then opens the first button's goTo, the same target as the left
     * button. Without a host activity, nothing is shown.
     */
    private fun showCloseConfirm() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        CommonConfirmDialog.show(
            fragmentManager, DIALOG_CONFIRM_TAG,
            "确认关闭", "关闭后，将拒绝Ta的申请", null,
            object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    dismissAllowingStateLoss()
                    // With no buttons, confirming only dismisses.
                    if (getSendPop()?.buttonList.isNullOrEmpty()) return
                    ServiceManager.gotoHelperService
                        ?.gotoPage(view.context, getSendPop()?.buttonList?.get(0)?.goTo)
                }
            }, "取消", "确认关闭", false, true, false
        )
    }

    override fun initData() {
        closeButton?.setOnClickListener {
            onCloseClick(it)
        }
        // The content stays invisible until beforePagListener fades it in when the first animation
        // starts.
        contentLayout?.alpha = 0f
        // The PAG setup is delayed by 150 ms. Both dismiss overrides remove this pending post.
        afterPag?.postDelayed(startPagRunnable, 150)
    }

    override fun initWidgets() {
        topAvatar?.run {
            GlideManagers.with(this).load(sendPop?.giftVO?.image).into(this)
        }
        topGiftName?.text = sendPop?.giftVO?.name
        leftAvatar?.run {
            GlideManagers.with(this)
                .load(sendPop?.sendUser?.avatar?.smallUrl).into(this)
        }
        leftName?.text = sendPop?.sendUser?.name
        rightAvatar?.run {
            GlideManagers.with(this)
                .load(sendPop?.receiveUser?.avatar?.smallUrl).into(this)
        }
        rightName?.text = sendPop?.receiveUser?.name
        topTitle?.text = "我想和你成为" + sendPop?.relationName
        // A missing price counts as "0". A price that is not an integer string throws
        // NumberFormatException here.
        val cost = Integer.parseInt(sendPop?.giftVO?.price ?: "0")
        // Prices of 10000 or more are shown in units of 10000 with integer division: 25000 becomes
        // "2w" and 15000 becomes "1w", while 9999 stays "9999".
        topDesc?.text = "${if (cost >= 10000) "${cost / 10000}w" else cost}钻石的「${sendPop?.giftVO?.name ?: ""}」代表我真挚的心意，和我成为${sendPop?.relationName}吧～一起记录我们的点滴"
        if (isSelfSending) {
            countDownLayout?.visibility = View.VISIBLE
            bottomBtnLayout?.visibility = View.GONE
            countDownDesc?.text = "等待对方回应..."
        } else {
            countDownLayout?.visibility = View.GONE
            bottomBtnLayout?.visibility = View.VISIBLE
            // Zero buttons hide both buttons, one button shows only the left, and two or more show
            // both. This is why onRightButtonClick can read index 1.
            if (sendPop?.buttonList.isNullOrEmpty()) {
                leftBtn?.visibility = View.GONE
            } else {
                leftBtn?.visibility = View.VISIBLE
                leftBtn?.text = sendPop?.buttonList?.get(0)?.title
                leftBtn?.setOnClickListener {
                    onLeftButtonClick(it)
                }
            }
            if ((sendPop?.buttonList?.size ?: 0) < 2) {
                rightBtn?.visibility = View.GONE
            } else {
                rightBtn?.visibility = View.VISIBLE
                rightBtn?.text = sendPop?.buttonList?.get(1)?.title
                rightBtnGoTo = sendPop?.buttonList?.get(1)?.title
                rightBtn?.setOnClickListener { onRightButtonClick(it) }
            }
        }
        // The first tick runs at once, so 60 is shown immediately and the next tick is posted for
        // one second later.
        countDownRunnable.run()
    }

    /**
     * Both dismiss paths clear the runnables and detach the PAG listeners, so a late animation end
     * cannot restart beforePag after dismissal.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        countDownText?.removeCallbacks(countDownRunnable)
        rightBtn?.removeCallbacks(countDownRunnable)
        afterPag?.removeCallbacks(startPagRunnable)
        afterPag?.setOnPAGViewAnimationListener(null)
        beforePag?.setOnPAGViewAnimationListener(null)
    }

    override fun dismiss() {
        super.dismiss()
        countDownText?.removeCallbacks(countDownRunnable)
        rightBtn?.removeCallbacks(countDownRunnable)
        afterPag?.removeCallbacks(startPagRunnable)
        afterPag?.setOnPAGViewAnimationListener(null)
        beforePag?.setOnPAGViewAnimationListener(null)
    }

    /**
     * Accept logs the click, then opens the second button's goTo. The dialog is dismissed only
     * when the navigation callback reports completion, and the countdown keeps ticking until then.
     */
    private fun onRightButtonClick(view: View) {
        RelationshipInviteLog.INSTANCE.logRelationshipReceiveCpPopYesClick(
            sendPop?.relationType ?: sendPop?.relationName,
            sendPop?.sendUser?.userId,
            ""
        )
        ServiceManager.gotoHelperService?.gotoPageWithCallback(
            view.context,
            sendPop?.buttonList?.get(1)?.goTo,
            object : ResultCallback() {
                override fun onComplete(success: Boolean, statusCode: Int, errorMsg: String) {
                    dismissAllowingStateLoss()
                }

                override fun onResponse(gotoType: String, map: HashMap<String, String>) {
                }
            })
    }

    /**
     * Decline navigates only when the first goTo is not empty. It logs the click and dismisses at
     * once, without waiting for the navigation callback.
     */
    private fun onLeftButtonClick(view: View) {
        val goto = sendPop?.buttonList?.get(0)?.goTo
        if (!TextUtils.isEmpty(goto)) {
            ServiceManager.gotoHelperService
                ?.gotoPageWithCallback(view.context, goto, object : ResultCallback() {
                    override fun onResponse(gotoType: String, map: HashMap<String, String>) {

                    }

                    override fun onComplete(success: Boolean, statusCode: Int, errorMsg: String) {
                    }
                })
        }
        RelationshipInviteLog.INSTANCE.logRelationshipReceiveCpPopNoClick(
            sendPop?.relationType ?: sendPop?.relationName,
            sendPop?.sendUser?.userId,
            ""
        )
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        // Repeated taps that the interceptor rejects are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        if (isSelfSending) {
            dismissAllowingStateLoss()
        } else {
            showCloseConfirm()
        }
    }

    /**
     * afterPag loads the first asset and plays with a repeat count of 1. beforePag loads the
     * second asset with a repeat count of -1, is reset to progress 0 and flushed, and is hidden at
     * alpha 0. Only afterPag is played here, and the listeners start beforePag later.
     */
    private fun startPagAnim() {
        afterPag?.setPath("assets://pag/intimacy_gift_invite_before_pag_anim.pag")
        afterPag?.setRepeatCount(1)
        afterPag?.setOnPAGViewAnimationListener(beforePagListener)
        beforePag?.setPath("assets://pag/intimacy_gift_invite_after_pag_anim.pag")
        beforePag?.setOnPAGViewAnimationListener(afterPagListener)
        beforePag?.setRepeatCount(-1)
        beforePag?.setProgress(0.0)
        beforePag?.flush()
        beforePag?.alpha = 0.0f
        afterPag?.play()
    }

    /**
     * Used by show() to compare a dialog already showing with a new invite, and by the close
     * confirmation after dismissal.
     */
    fun getSendPop(): RoomIntimacyGiftInviteSendPop? {
        return sendPop
    }

    // Counts down from 60 seconds once per second and dismisses the dialog at zero.
    private fun tickCountDown() {
        // With elapsedSeconds 0 the remaining value is 60 ("01:00"), and with 5 it is 55 ("00:55",
        // or "title·55s" on the receiver's button). The tick at 0 still displays before
        // dismissing, so 61 values from 60 down to 0 appear.
        val countDown = 60 - elapsedSeconds
        if (isSelfSending) {
            countDownText?.text = "%02d:%02d".format(countDown / 60, countDown % 60)
        } else {
            rightBtn?.text = "${sendPop?.buttonList?.getOrNull(1)?.title ?: ""}·${countDown}s"
        }
        if (countDown > 0) {
            elapsedSeconds++
            scheduleCountDown()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Removing the callback before posting keeps at most one tick pending on the view.
     */
    private fun scheduleCountDown() {
        if (isSelfSending) {
            countDownText?.removeCallbacks(countDownRunnable)
            countDownText?.postDelayed(countDownRunnable, 1000)
        } else {
            rightBtn?.removeCallbacks(countDownRunnable)
            rightBtn?.postDelayed(countDownRunnable, 1000)
        }
    }

    companion object {
        private const val PARAMS_SEND_POP = "intimacyGiftInviteData"
        private const val DIALOG_TAG = "IntimacyGiftInviteWaitingDialog"
        private const val DIALOG_CONFIRM_TAG = "IntimacyGiftInviteWaitingCloseDialogTag"

        @JvmStatic
        fun show(manager: FragmentManager?, pop: RoomIntimacyGiftInviteSendPop?) {
            // A null manager shows nothing.
            manager?.run {
                val previousDialog = findFragmentByTag(DIALOG_TAG)
                // An earlier dialog is dismissed only if it is added and has the same sender and
                // receiver ids. A new dialog is shown under the same tag in every case, so invites
                // for different pairs can stay on screen together.
                if (previousDialog is IntimacyGiftInviteWaitingDialog && previousDialog.isAdded) {
                    if (previousDialog.getSendPop()?.receiveUser?.userId == pop?.receiveUser?.userId && previousDialog.getSendPop()?.sendUser?.userId == pop?.sendUser?.userId) {
                        previousDialog.dismissAllowingStateLoss()
                    }
                }
                val dialog = IntimacyGiftInviteWaitingDialog()
                val arguments = Bundle()
                // A null pop passes through the nullable cast and is stored as null.
                arguments.putSerializable(
                    PARAMS_SEND_POP, pop as Serializable?
                )
                dialog.setArguments(arguments)
                dialog.show(this, DIALOG_TAG)
            }
        }
    }
}
