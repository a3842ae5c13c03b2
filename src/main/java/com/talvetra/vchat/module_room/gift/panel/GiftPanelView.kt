/*
 * Declares the callbacks a gift panel screen implements under the MvpView contract to receive
 * server results, each wrapped in VchatResponse. Each method takes the outcome of one kind of
 * request. Most accept a nullable response, so implementers must handle null.
 */
package com.talvetra.vchat.module_room.gift.panel

import android.view.View

import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.entity.TicketPanelBean
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel

interface GiftPanelView : MvpView {

    /**
     * The type defaults to 0 but is nullable, so an implementer may also receive null.
     */
    fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, type: Int? = 0)

    /**
     * The doubly wrapped response arrives together with the request that produced it, giving the
     * implementer that send's parameters.
     */
    fun sendOverDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, request: SendOverDiamondGiftRequest)

    /**
     * Besides the doubly wrapped response, this receives the gift id, the count, whether the send
     * came from the gift panel, and an optional view.
     */
    fun sendDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, giftId: String?, count: Int, isFromGiftPanel: Boolean, view: View?)

    fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>)

    fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>)

    fun onPayProduct(response: VchatResponse<PayProductResponse>?)

    fun onSwitchStatus(response: VchatResponse<CheckSwitchStatusInfo>?)

    fun onWallet(response: VchatResponse<WalletResponse>?)

    fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?)

    fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?)

    /**
     * This is the only member with an empty default body, so implementers need not override it.
     */
    fun showTicketPanel(response: VchatResponse<TicketPanelBean>?){}
}
