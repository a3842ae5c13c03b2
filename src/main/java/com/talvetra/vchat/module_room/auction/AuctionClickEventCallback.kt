/*
 * Implements AuctionCallback by forwarding each event to the grid mic click listener reached
 * through the panel's roomGridMemberLayout. Each method is a one-step relay, so the panel state
 * and what the listener does decide the outcome. The calls are null-safe: if the layout or its
 * listener is missing, the event is dropped without error.
 */
package com.talvetra.vchat.module_room.auction

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

/**
 * 一些点击事件的回调
 *
 */
internal class AuctionClickEventCallback(val panel: AuctionPanelView) :
    AuctionCallback {
    override fun showAuctionEntry() {
        // 展示拍卖入口
        panel.roomGridMemberLayout?.mGridMicClickListener?.showAuctionEntry()
    }

    override fun dismissDialog() {
        panel.roomGridMemberLayout?.mGridMicClickListener?.dismissDialog()
    }

    /**
     * Forwards false to the listener, whatever b holds, including null.
     */
    override fun sellerShowSettingDialog(b: Boolean?) {
        panel.roomGridMemberLayout?.mGridMicClickListener?.sellerShowSettingDialog(false)
    }

    /**
     * Passes both nullable arguments through unchanged, so the listener must accept null giftId or
     * memberInfo.
     */
    override fun showGiftSendDialogStartAuction(
        giftId: Int?,
        memberInfo: RoomMemberInfo?
    ) {
        panel.roomGridMemberLayout?.mGridMicClickListener?.showGiftSendDialogStartAuction(
            giftId,
            memberInfo
        )
    }

    /**
     * The message is relayed as is, null included.
     */
    override fun onRoomMessage(message: RoomMessage?) {
        panel.roomGridMemberLayout?.mGridMicClickListener?.onRoomMessage(message)
    }

    override fun refreshAuctionState() {

        panel.roomGridMemberLayout?.mGridMicClickListener?.refreshAuctionState()

    }

    override fun showSellerApplyDialog() {


        panel.roomGridMemberLayout?.mGridMicClickListener?.showSellerApplyDialog()

    }

    override fun onAuctionEnd() {
        panel.roomGridMemberLayout?.mGridMicClickListener?.onAuctionEnd()
    }

    /**
     * A null message string is passed on unchanged.
     */
    override fun showMessage(message: String?) {
        panel.roomGridMemberLayout?.mGridMicClickListener?.showMessage(message)
    }

    override fun onAuctionStop() {
        panel.roomGridMemberLayout?.mGridMicClickListener?.onAuctionStop()
    }


}
