package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.roomlink.room.mvp.contract.AuctionMvpView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountManager

/**
 * Room-mode panel for an auction. It binds the board, the two switchable panels and their mic
 * ripples, and routes taps either to auction requests or to auctionClickEvent.
 */
class AuctionPanelView : BaseConstraintRoomModePanelView, AuctionMvpView {
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var titleText2: TextView? = null
    private var boardParentView: View? = null
    private var labelText: TextView? = null
    private var portraitView: PortraitView? = null
    private var iconView: ImageView? = null
    private var infoText: TextView? = null
    private var overlayView: View? = null
    private var footerView: View? = null
    private var badgeView: ImageView? = null
    private var headerText: TextView? = null
    private var contentView: View? = null
    private var activePanel: View? = null
    private var leftCornerButton: ImageView? = null
    private var crownIcon: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var bidRipple: RippleCircleFrameLayout? = null
    private var stateIcon: ImageView? = null
    private var priceText: TextView? = null
    private var coinIcon: ImageView? = null
    private var avatarImage: ImageView? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var secondPortraitView: PortraitView? = null
    private var detailText: TextView? = null
    private var boardEnterUnfoldView: TextView? = null
    private var arrowImage: ImageView? = null
    private var closeView: ImageView? = null

    companion object {
        // Hot-fix redirect hook checked at the start of every method.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        
        /**
         * Marks the join as requested, then asks to join the current room's auction as the
         * logged-in user.
         */
        private fun joinAuction(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45353,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // The join-requested flag is set before the request goes out, so anything that reads
            // it right after the tap already sees the join as pending.
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
        }
        
        @JvmStatic
        private fun onLeftAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45355,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Join state 0 asks for the auction state first and defers the decision to the
            // callback. State 1 opens the entry directly. Any other state makes the tap do
            // nothing.
            if (AuctionDataManager.getJoinState() == 0) {
                // The second argument is false on every corner query here. Each corner passes its
                // own callback, built from view1, so the reply can act on this panel.
                AuctionActions.queryAuctionState(RoomManager.getInstance().roomId, false, leftCornerQueryCallback(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        @JvmStatic
        private fun onRightAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45356,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Same state split as the left corner. Only the callback passed to the query differs.
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomManager.getInstance().roomId, false, rightCornerQueryCallback(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        @JvmStatic
        private fun showAuctionJoinDialog(view1: AuctionPanelView, s: String, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, s, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45358,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, String::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                // The title is empty, so only the message s is shown.
                HAlertDialog.createDialogWithTitle(view1.context, "", s, "取消", "确认", null, { view3 ->
                    joinAuctionAfterConfirm(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // If the confirm dialog cannot be built or shown, the join is sent straight away
                // with no confirmation. Keep this in step with joinAuctionAfterConfirm so both
                // paths set the same flag and send the same request.
                AuctionDataManager.setJoinRequested(true)
                AuctionActions.requestJoin(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
            }
        }
        
        @JvmStatic
        private fun joinAuctionAfterConfirm(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45357,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
        }
        
        @JvmStatic
        private fun onEnterClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45359,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        @JvmStatic
        private fun showAuctionJoinConfirmDialog(view1: AuctionPanelView, s: String, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, s, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45361,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, String::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                HAlertDialog.createDialogWithTitle(view1.context, "", s, "取消", "确认", null, { view3 ->
                    joinAuctionAfterRetryConfirm(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // As in showAuctionJoinDialog, a failed dialog falls through to an unconfirmed
                // join. The flag and the request must match joinAuctionAfterRetryConfirm.
                AuctionDataManager.setJoinRequested(true)
                AuctionActions.requestJoin(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
            }
        }
        
        @JvmStatic
        private fun joinAuctionAfterRetryConfirm(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45360,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomManager.getInstance().roomId, AccountManager.getUserId(), "1")
        }
        
        @JvmStatic
        private fun onThirdAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45362,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Same state split as the left corner, with the third corner's own callback.
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomManager.getInstance().roomId, false, thirdCornerQueryCallback(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        @JvmStatic
        private fun onFourthAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45363,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Same state split as the left corner, with the fourth corner's own callback.
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomManager.getInstance().roomId, false, fourthCornerQueryCallback(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        @JvmStatic
        private fun onPrimaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45364,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onCornerIconClick()
        }
        
        @JvmStatic
        private fun onSecondaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45365,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        @JvmStatic
        private fun onTertiaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45366,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        @JvmStatic
        private fun onQuaternaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45367,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onCornerIconClick()
        }
        
        @JvmStatic
        private fun showCloseAuctionDialog(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45369,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                // Argument order is message, negative label, positive label, negative action,
                // positive action.
                HAlertDialog.createDialog(view1.context, "关闭后将结束本场拍卖", "等下再关闭", "确认", { view3 ->
                    onCloseAuctionDialogCancel(view3)
                }, { view3 ->
                    closeAuction(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed dialog ends the auction at once. A host who tapped close still ends it,
                // but without the chance to back out.
                AuctionDataManager.finishAuction(RoomManager.getInstance().roomId)
            }
        }
        
        @JvmStatic
        private fun closeAuction(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45368,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.finishAuction(RoomManager.getInstance().roomId)
        }
        
        @JvmStatic
        private fun showFinishAuctionDialog(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45371,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                HAlertDialog.createDialog(view1.context, "关闭后将结束本场拍卖", "等下再关闭", "确认", { view3 ->
                    onFinishAuctionDialogCancel(view3)
                }, { view3 ->
                    closeAuctionConfirmed(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                // This matches the fallback in showCloseAuctionDialog. Change both together so the
                // two host buttons behave the same.
                AuctionDataManager.finishAuction(RoomManager.getInstance().roomId)
            }
        }
        
        @JvmStatic
        private fun closeAuctionConfirmed(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45370,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.finishAuction(RoomManager.getInstance().roomId)
        }
        
        @JvmStatic
        private fun switchToActivePanel(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45372,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Switching panels hides one and shows the other. Only one ripple should animate, so
            // the hidden panel's ripple is stopped before the visible one is bound.
            view1.contentView?.visibility = View.GONE
            view1.activePanel?.visibility = View.VISIBLE
            view1.bidRipple?.stopRipple()
            // The current member is read twice. If it is null, both setUid and setMicWave receive
            // null rather than being skipped.
            view1.rippleLayout2?.setUid(RoomMemberManager.getInstance().getCurrentMember()?.uid)
            view1.rippleLayout2?.setMicWave(RoomMemberManager.getInstance().getCurrentMember()?.micwave)
        }
        
        @JvmStatic
        private fun switchToContentPanel(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45373,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // This mirrors switchToActivePanel with the roles of the two panels and the two
            // ripples swapped. Keep the pair symmetric.
            view1.contentView?.visibility = View.VISIBLE
            view1.activePanel?.visibility = View.GONE
            view1.rippleLayout2?.stopRipple()
            // The ripple is re-bound to the current member on every switch, so it reflects whoever
            // is current at the moment of the tap.
            view1.bidRipple?.setUid(RoomMemberManager.getInstance().getCurrentMember()?.uid)
            view1.bidRipple?.setMicWave(RoomMemberManager.getInstance().getCurrentMember()?.micwave)
        }
        
        @JvmStatic
        private fun onLeftActionClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45374,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onBoardClick()
        }
        
        @JvmStatic
        private fun onRightActionClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45375,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onBoardClick()
        }
    }

    /**
     * Wires the corner and panel buttons. The host and other members get different icons and
     * actions on the same two views.
     */
    private fun bindCornerButtons() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                45300,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // These four taps call the same event for every role: the avatar and close button go to
        // the corner-icon event, and the arrow and coin go to the entry event.
        avatarImage?.setOnClickListener { view: View -> onPrimaryButtonClick(this, view) }
        arrowImage?.setOnClickListener { view: View -> onSecondaryButtonClick(this, view) }
        coinIcon?.setOnClickListener { view: View -> onTertiaryButtonClick(this, view) }
        closeView?.setOnClickListener { view: View -> onQuaternaryButtonClick(this, view) }
        // The host role is checked only when the buttons are bound. If the role changes later, the
        // icons and handlers keep the old role until this method runs again.
        if (RoomMemberManager.getInstance().isHost()) {
            leftCornerButton?.setImageResource(R.drawable.icon_auction_end)
            crownIcon?.setImageResource(R.drawable.icon_auction_end)
            // For the host, both buttons end the auction through a confirm dialog. For everyone
            // else, they toggle between the content panel and the active panel.
            leftCornerButton?.setOnClickListener { view: View -> showCloseAuctionDialog(this, view) }
            crownIcon?.setOnClickListener { view: View -> showFinishAuctionDialog(this, view) }
        } else {
            leftCornerButton?.setImageResource(R.drawable.icon_acution_third_2)
            crownIcon?.setImageResource(R.drawable.icon_acution_third)
            leftCornerButton?.setOnClickListener { view: View -> switchToActivePanel(this, view) }
            crownIcon?.setOnClickListener { view: View -> switchToContentPanel(this, view) }
        }
    }

    /**
     * Syncs the board's visibility and step selection with the current auction's status.
     */
    private fun updateStatusViews() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                45301,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The board is made visible first and hidden again only when the status matches none of
        // the known values. This includes a missing current auction, where the status is null.
        boardParentView?.visibility = VISIBLE
        val status = AuctionDataManager.getCurrentAuction()?.status
        // The three labels act as progress steps. CONFIG selects only the first, AUCTION selects
        // the first two, and UPGRADE and FINISH select all three.
        if (status == AuctionStatus.CONFIG.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = false
            titleText2?.isSelected = false
        } else if (status == AuctionStatus.AUCTION.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = false
        } else if (status == AuctionStatus.UPGRADE.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = true
        } else if (status == AuctionStatus.FINISH.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = true
        } else {
            boardParentView?.visibility = GONE
        }
        // The click listeners are attached whatever the status is, even when the board has just
        // been hidden.
        priceText?.setOnClickListener { view: View -> onLeftActionClick(this, view) }
        boardEnterUnfoldView?.setOnClickListener { view: View -> onRightActionClick(this, view) }
    }
}
