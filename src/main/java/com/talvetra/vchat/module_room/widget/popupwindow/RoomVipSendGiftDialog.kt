/*
 * Shows a fade-animated dialog offering VIP membership in exchange for sending one gift to a given
 * user. show() packs the user id (null becomes "") and a serializable FastGiftInfo into the
 * arguments, and onCreate reads them back. initWidgets fills in the gift icon, name, price and
 * message from that gift and wires the buttons. Confirming reports a tracker click, posts a
 * VipSendGiftEvent, sends the gift through GiftSender and dismisses; the third button reports a
 * cancel click and dismisses. A "no tips" checkbox writes its state to a preference on every
 * change.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.FastGiftInfo
import com.talvetra.vchat.module_room.event.VipSendGiftEvent
import com.talvetra.vchat.module_room.gift.GiftSender
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomVipTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 送vip礼物弹窗
 */

class RoomVipSendGiftDialog: BaseDialogFragment() {
    private var thirdButton: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in show(); a missing userId becomes "", and a missing gift
        // entry leaves giftInfo null, so the message later shows a price of 0.
        userId = arguments?.getString("userId") ?: ""
        giftInfo = arguments?.getSerializable("fastGiftInfo") as FastGiftInfo?
    }

    override fun getLayoutId(): Int {
        return R.layout.room_vip_send_gift_dialog_layout
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    private var giftInfo: FastGiftInfo? = null
    private var userId:String? = null

    companion object {

        /**
         * Stores the checked flag under a fixed key on every toggle, including the one triggered
         * from code in initWidgets.
         */
        private fun onNoTipsChanged(checkBox: CompoundButton, checked: Boolean) {
            PreferenceCache.getInstance().putJson("sp_key_4_vip_send_gift_dialog_no_tips", checked)
        }

        private fun onConfirmClick(dialog: RoomVipSendGiftDialog, view: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // An empty target id means there is no one to receive the gift, so the handler shows a
            // toast and keeps the dialog open.
            val isEmpty: Boolean = TextFormatUtils.isNullOrEmpty(dialog.userId)
            if(isEmpty){
                ToastUtil.show("暂无主持人，无法送礼");
                return
            }

            // The report uses the room owner's id, while the gift itself goes to dialog.userId.
            RoomVipTracker.INSTANCE.reportRoomVipBecomeSendGiftClick(RoomStateManager.getInstance().roomId,
                RoomMemberManager.getInstance().getOwnerUserId());
            EventBusUtil.postEvent(VipSendGiftEvent());
            val userInfo = RoomMemberInfo()
            userInfo.userid = dialog.userId
            // dialog.context is cast to Activity, which throws if the dialog is not attached to
            // one; the gift id is passed as text, and the empty callback ignores the result.
            GiftSender.sendGift(dialog.context as Activity,dialog.giftInfo?.categoryId,dialog.giftInfo?.giftId?.toString(),userInfo,1,"vip"){}

            dialog.dismissAllowingStateLoss()
        }

        /**
         * Only reports the cancel and closes the dialog; no gift is sent.
         */
        private fun onThirdClick(dialog: RoomVipSendGiftDialog, view: View?) {
            RoomVipTracker.INSTANCE.reportRoomVipBecomeCancelClick(RoomStateManager.getInstance().roomId,
                RoomMemberManager.getInstance().getOwnerUserId());
            dialog.dismissAllowingStateLoss()
        }

        fun show(fm: FragmentManager?, fastGiftInfo: FastGiftInfo?,userId: String?) {
            val dialog = RoomVipSendGiftDialog()
            val args = Bundle()
            // Null is stored as "" so that onCreate and the empty check in onConfirmClick see the
            // same value.
            args.putString("userId", if (userId==null) "" else userId)
            args.putSerializable("fastGiftInfo",fastGiftInfo)
            dialog.setArguments(args)
            dialog.show(fm!!, "RoomVipSendGiftDialog")
        }
    }

    private var confirmButton: TextView? = null
    private var message: TextView? = null
    private var noTipsCheck: CheckBox? = null
    private var topImageDesc: TextView? = null
    override fun initWidgets() {
        super.initWidgets()
        message = contentView?.findViewById(R.id.common_confirm_dialog_message)
        topImageDesc = contentView?.findViewById(R.id.common_confirm_dialog_top_image_decs)
        noTipsCheck = contentView?.findViewById(R.id.cb_no_tips)
        message?.let {
            // Example: a giftPrice of 520 gives "在房间送出520钻石礼物…"; a null gift or price shows 0.
            it.text = "在房间送出"+(giftInfo?.giftPrice?.toString()?:"0")+"钻石礼物，即可加入VIP，立即解锁VIP特权"
        }
        val headImg = contentView?.findViewById<ImageView?>(R.id.common_confirm_dialog_gift_image)
        val giftName = contentView?.findViewById<TextView?>(R.id.common_confirm_dialog_gift_name)
        val diamondPrice = contentView?.findViewById<TextView?>(R.id.common_confirm_dialog_diamond_price)
        headImg?.let { GlideManagers.with(it).load(giftInfo?.giftIcon).into(it) }
        giftName?.text = giftInfo?.giftName
        diamondPrice?.text = giftInfo?.giftPrice?.toString()

        // Reuses the message's LinearLayout params when it has them; otherwise builds wrap-content
        // params centered horizontally with 30dp side margins.
        var params = message?.layoutParams
        var linearlayoutParams: LinearLayout.LayoutParams? =
            if (params is LinearLayout.LayoutParams)  params else null
        if (linearlayoutParams == null) {
            linearlayoutParams = LinearLayout.LayoutParams(-2, -2)
            linearlayoutParams.gravity = android.view.Gravity.CENTER_HORIZONTAL
            linearlayoutParams.leftMargin = DisplayUtils2.dpToPx(30, null)
            linearlayoutParams.rightMargin = linearlayoutParams.leftMargin
        }
        noTipsCheck?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { checkBox, checked ->
            onNoTipsChanged(checkBox,checked)
        })
        // Set after the listener is attached, so if the box starts unchecked, this change writes
        // true to the preference.
        noTipsCheck?.isChecked = true
        val marginTop = 16
        // The 16dp top margin is applied whether the params were reused or newly built.
        linearlayoutParams.topMargin = DisplayUtils2.dpToPx(marginTop, null)
        message?.layoutParams = linearlayoutParams
        confirmButton = contentView?.findViewById(R.id.common_confirm_dialog_first_btn)
        thirdButton = contentView?.findViewById(R.id.common_confirm_dialog_third_btn)
        // Both handlers receive this dialog explicitly because they live in the companion object.
        confirmButton?.setOnClickListener{ view -> onConfirmClick(this, view) }
        thirdButton?.setOnClickListener{ view -> onThirdClick(this, view) }
    }
}
