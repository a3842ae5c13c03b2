package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.mvp.contract.AuctionMvpView

class AuctionPanelView : BaseConstraintRoomModePanelView(), AuctionMvpView {

    // ===== UI 引用 =====
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var titleText2: TextView? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var bidPriceText: TextView? = null
    private var bidCountText: TextView? = null
    private var auctionStartPriceView: ImageView? = null
    private var countdownText: TextView? = null
    private var auctionEndView: TextView? = null
    private var auctionRelationUpdateView: TextView? = null
    private var finishedStatusView: View? = null
    private var configRippleLayout: RippleCircleFrameLayout? = null
    private var leftPortrait: PortraitView? = null
    private var auctionRippleLayout: RippleCircleFrameLayout? = null
    private var buyerPortrait: PortraitView? = null
    private var titleText3: TextView? = null
    private var contentView: View? = null
    private var activePanel: View? = null
    private var memberList: RecyclerView? = null
    private var bidRipple: RippleCircleFrameLayout? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var arrowView: ImageView? = null
    private var arrowImage: ImageView? = null
    private var closeView: ImageView? = null
    private var timeText: TextView? = null

    private fun onLeaveClick(panelView: AuctionPanelView, view: View) {
        try {
            // The dismiss button keeps the seat and the confirm button leaves it.
            HAlertDialog.makeConfirmDialog(
                panelView.context,
                "离座后将结束本场拍卖\n确认离座？",
                "等下再离座",
                "确认",
                { b -> onStayClick(b) },
                { b -> confirmLeave(b) }
            ).show()
        } catch (e: Exception) {
            // If the dialog throws, the seat is left without asking, so a failing dialog never
            // blocks leaving.
            e.printStackTrace()
            // 弹窗无法展示时直接离座
            AuctionActions.leaveSeat(RoomManager.getInstance().roomId)
        }
    }

    private fun confirmLeave(view: View) {
        AuctionActions.leaveSeat(RoomManager.getInstance().roomId)
    }

    private fun onLeaveClickAlt(panelView: AuctionPanelView, view: View) {
        try {
            HAlertDialog.makeConfirmDialog(
                panelView.context,
                "离座后将结束本场拍卖\n确认离座？",
                "等下再离座",
                "确认",
                { b -> onStayClickAlt(b) },
                { b -> confirmLeaveAlt(b) }
            ).show()
        } catch (e: Exception) {
            // If the dialog throws, the seat is left directly, the same as onLeaveClick.
            e.printStackTrace()
            AuctionActions.leaveSeat(RoomManager.getInstance().roomId)
        }
    }

    private fun confirmLeaveAlt(view: View) {
        AuctionActions.leaveSeat(RoomManager.getInstance().roomId)
    }

    private fun onAuctionClick1(panelView: AuctionPanelView, view: View) {
        // The user id may be null when no member info is loaded, and it is passed through
        // unchanged.
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick2(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionConfirmClick(panelView: AuctionPanelView, view: View) {
        try {
            // The submit happens only from the confirm listener, never on dismiss.
            RoomManager.getInstance().showConfirmDialog(panelView.context, object : CommonConfirmDialog.ConfirmClickListener {
                override fun onClick(view: View) {
                    AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
                }
            })
        } catch (e: Exception) {
            // If the confirmation dialog cannot be shown, the confirm is submitted straight away
            // instead of being dropped.
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
        }
    }

    private fun handleRoomMessage(message: RoomMessage) {
        // While messages are blocked, incoming room messages are dropped here and never reach the
        // click event handler.
        if (RoomMemberManager.getInstance().isMessageBlocked()) return
        getAuctionClickEvent().onRoomMessage(message)
    }

    private fun showCancelDialog(panelView: AuctionPanelView, text: String, view: View) {
        try {
            // The "确认" button sends submitConfirm for the current room. The dialog text comes from
            // the caller.
            HAlertDialog.makeConfirmDialog(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick(b) },
                { b -> cancelConfirmed(b) }
            ).show()
        } catch (e: Exception) {
            // If the dialog throws, the confirm is submitted without the user choosing, the same
            // as pressing "确认".
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed(view: View) {
        AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
    }

    private fun showCancelDialog2(panelView: AuctionPanelView, text: String, view: View) {
        try {
            HAlertDialog.makeConfirmDialog(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick2(b) },
                { b -> cancelConfirmed2(b) }
            ).show()
        } catch (e: Exception) {
            // Same fallback as showCancelDialog: the confirm is submitted directly when the dialog
            // fails.
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed2(view: View) {
        AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
    }

    private fun showCancelDialog3(panelView: AuctionPanelView, text: String, view: View) {
        try {
            HAlertDialog.makeConfirmDialog(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick3(b) },
                { b -> cancelConfirmed3(b) }
            ).show()
        } catch (e: Exception) {
            // Same fallback as showCancelDialog: the confirm is submitted directly when the dialog
            // fails.
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed3(view: View) {
        AuctionActions.submitConfirm(RoomManager.getInstance().roomId)
    }

    private fun onAuctionClick3(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick4(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick5(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick6(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun showMessageToast1(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast2(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun onAuctionClick7(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick8(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun showMessageToast3(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast4(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun onAuctionClick9(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun onAuctionClick10(panelView: AuctionPanelView, view: View) {
        panelView.getAuctionClickEvent().onClick(RoomMemberManager.getInstance()?.getMyInfo()?.userid)
    }

    private fun showMessageToast5(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast6(message: String, view: View) {
        ToastUtil.show(message)
    }

    // =========================================================================
    // 获取用户对应的麦位 View
    // =========================================================================

    override fun findViewForUser(userId: String?): View? {
        // If there is no own profile yet, currentUserId is null, so a null userId is treated as
        // the current user and takes the first branch.
        val currentUserId = RoomMemberManager.getInstance().getMyInfo()?.userid

        // 1. 当前用户自己：根据 activePanel 和 contentView 的可见性选择波纹容器
        if (userId == currentUserId) {
            // When both activePanel and contentView are visible, activePanel wins and
            // rippleLayout2 is returned.
            return when {
                activePanel?.visibility == View.VISIBLE -> rippleLayout2
                contentView?.visibility == View.VISIBLE -> bidRipple
                else -> null
            }
        }

        // The seller is resolved before the participant check, so a seller is matched even when
        // isParticipant would reject them.
        if (AuctionDataManager.isSeller(userId)) {
            // rippleLayout takes priority over configRippleLayout. If neither is visible the
            // seller has no view, and later lookups are not tried.
            return when {
                rippleLayout?.visibility == View.VISIBLE -> rippleLayout
                configRippleLayout?.visibility == View.VISIBLE -> configRippleLayout
                else -> null
            }
        }

        // A null userId is passed as "", so a null user only gets past here if "" counts as a
        // participant.
        if (!AuctionDataManager.isParticipant(userId ?: "")) return null

        // The portraits are matched by their tag before the list is scanned. A user tagged on
        // leftPortrait maps to configRippleLayout, the same container the seller branch can
        // return.
        return when {
            leftPortrait?.tag == userId -> configRippleLayout
            buyerPortrait?.tag == userId -> auctionRippleLayout
            else -> {
                // 在 RecyclerView 中按 tag 查找
                memberList?.let { recycler ->
                    for (i in 0 until recycler.childCount) {
                        val child = recycler.getChildAt(i)
                        // A list match returns the row view itself, not a ripple container, so
                        // callers get a different view type here than from the branches above.
                        if ((child.tag as? String) == userId) return child
                    }
                }
                null
            }
        }
    }

    // 更新自己麦位的波纹
    private fun applyMicWaveToUser(micWave: BaseProfileNoCompanionResponse.MicWave?) {
        // Both of the user's own containers get the wave because findViewForUser picks between
        // them by visibility. Updating both keeps whichever one is shown current.
        rippleLayout2?.setMicWave(micWave)
        bidRipple?.setMicWave(micWave)
    }
}
