/*
 * Acts as both gift panel view and gift sender. It passes sends to a lazily created
 * RoomGiftPanelPresenter and reacts to diamond-gift results that arrive in sendDiamondGift. A
 * caller runs init with a Context, may store a follow-up request through
 * createSendOverDiamondGiftRequest, then calls sendGift. When a result with an ok inner payload
 * arrives, the stored request is sent through the presenter. release clears the Context, and later
 * results are then ignored. The remaining overrides have empty bodies.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.roomlink.gift.GiftSender
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel

class RoomGiftPanelView : GiftPanelView, GiftSender {

    /**
     * Created and attached to this view on first use, which may be the first sendGift or the first
     * stored request sent from sendDiamondGift.
     */
    private val presenter: RoomGiftPanelPresenter by lazy {
        RoomGiftPanelPresenter().apply {
            attachView(this@RoomGiftPanelView)
        }
    }
    /**
     * Holds only the latest request; each create call overwrites it and nothing here clears it, so
     * every later ok result sends it again until it is replaced.
     */
    private var pendingRequest: SendOverDiamondGiftRequest? = null

    /**
     * Non-null only between init and release; sendDiamondGift returns early while it is null.
     */
    private var context: Context? = null

    override fun init(context: Context) {
        this.context = context
    }

    override fun release() {
        context = null
    }

    override fun createSendOverDiamondGiftRequest(
        userId: String, category: String, giftId: String, roomId: String,
        totalCount: Int, freeCount: Int, cpInfo: CpInfo?,
        rid: String?, interactId: String?, combo: Int
    ) {
        // Only stores the request; nothing is sent until sendDiamondGift sees an ok inner response
        // with data.
        pendingRequest = SendOverDiamondGiftRequest(
            userId, category, giftId, roomId,
            totalCount, freeCount, cpInfo,
            rid, interactId, combo
        )
    }

    override fun sendGift(
        panelView: View?, toUserId: String?, userId: String, category: String,
        giftId: String, roomId: String, count: Int, type: String,
        clickTag: Int, second: Boolean, cpInfo: CpInfo?,
        rid: String?, interactId: String?
    ) {
        presenter.sendGift(
            panelView, toUserId, userId, category, giftId,
            roomId, count, type, clickTag, second, cpInfo,
            rid, interactId
        )
    }

    override fun sendDiamondGift(
        giftObject: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        userId: String?, selectCount: Int, viewGiftOnSide: Boolean, view: View?
    ) {
        // Results arriving before init or after release are dropped without any toast.
        if (context == null) return
        // A null result is how GiftResultObserver and GiftCallbackObserver report a stream error.
        if (giftObject == null) {
            ToastUtil.show("网络错误");
            return
        }
        // Outer and inner responses are checked separately, each showing its own ec or em; ec 508
        // at either level shows the balance toast and opens the payment cash desk with 0.
        if (giftObject.isOk) {
            if (giftObject.ddata != null && giftObject.ddata.isOk) {
                if (giftObject.ddata.data != null) {
                    pendingRequest?.let { presenter.sendRequest(it) }
                } else {
                    if (giftObject.ddata.ec == 508) {
                        ToastUtil.show("啊哦~你的余额不足了");
                        ServiceManager.gotoHelperService?.gotoPaymentCashDesk(context, 0)
                    }
                }
            } else if (giftObject.ddata != null && !TextUtils.isEmpty(giftObject.ddata.em)) {
                ToastUtil.show(giftObject.ddata.em)
            }

        } else {
            if (giftObject.ec == 508) {
                ToastUtil.show("啊哦~你的余额不足了");
                ServiceManager.gotoHelperService?.gotoPaymentCashDesk(context, 0)
            } else if (!TextUtils.isEmpty(giftObject.em)) {
                ToastUtil.show(giftObject.em)
            }
        }
    }

    override fun sendOverDiamondGift(
        giftObject: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?,
        request: SendOverDiamondGiftRequest
    ) {
    }

    override fun onSwitchStatus(response: VchatResponse<CheckSwitchStatusInfo>?) {

    }

    override fun onWallet(response: VchatResponse<WalletResponse>?) {

    }

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {

    }

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>) {
    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {
    }

    override fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, sceneId: Int?) {
    }

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {
    }

    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {

    }
}
