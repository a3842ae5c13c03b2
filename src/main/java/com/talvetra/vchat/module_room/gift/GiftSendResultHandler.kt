/*
 * Receives gift-sending network results for a room and passes the outcomes to one optional
 * delegate set through setCallback. The send and account handlers read a two-level VchatResponse.
 * The outer envelope and the nested ddata each carry their own ok flag, ec code and em message.
 * The handlers show toasts, then call their own forwarding overrides, which pass straight through
 * to the delegate. Failed send-over requests are resent through onSendRequest using a counter kept
 * on the request object, and send outcomes are written to LogReporter as small JSON records.
 */
package com.talvetra.vchat.module_room.gift

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.app.GiftSendCallback
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2
import com.talvetra.vchat.module_room.logging.report.LogReporter
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel
import org.json.JSONObject

/**
 * Implements both interfaces so one object can be given to the network layer as its view while
 * still forwarding results to a caller-supplied GiftSendCallback.
 */
class GiftSendResultHandler : GiftSendCallback, GiftPanelView {

    /**
     * This is the only delegate slot; while it is null every forward does nothing and getContext
     * returns null, so CashDeskActivity.launch is then handed null.
     */
    private var callback: GiftSendCallback? = null
    /**
     * Builds one JSON record with the gift id, both error codes and the room id, logs it under the
     * given api tag and flushes at once; any exception from building or reporting is swallowed so
     * it does not reach the send flow.
     */
    private fun logGiftSendResult(giftApi: String?, giftId: String?, errorCode: Int, dErrorCode: Int, roomId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("sendGiftId", giftId)
            jsonObject.put("ec", errorCode)
            jsonObject.put("dec", dErrorCode)
            jsonObject.put("roomId", roomId)
            LogReporter.getInstance().log(giftApi, jsonObject.toString(), VchatLocalErrorType.GIFT_SEND_LOG)
            LogReporter.getInstance().flush()
        } catch (e: Exception) {
        }
    }

    /**
     * The request is read through safe calls, so a null request does not throw while the record is
     * built.
     */
    private fun logSendOver(giftApi: String?, request: SendOverDiamondGiftRequest?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("sendUserId", request?.userId)
            jsonObject.put("category", request?.category)
            jsonObject.put("sendGiftId", request?.giftId)
            jsonObject.put("isPackage", request?.isPackage)
            jsonObject.put("roomId", request?.roomId)
            LogReporter.getInstance().log(giftApi, jsonObject.toString(), VchatLocalErrorType.GIFT_SEND_LOG)
            LogReporter.getInstance().flush()
        } catch (e: Exception) {
        }
    }

    /**
     * Writes the same fields as logSendOver; only the tag passed by the caller tells the outcome
     * records apart.
     */
    private fun logSendOverFailure(giftApi: String?, request: SendOverDiamondGiftRequest?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("sendUserId", request?.userId)
            jsonObject.put("category", request?.category)
            jsonObject.put("sendGiftId", request?.giftId)
            jsonObject.put("isPackage", request?.isPackage)
            jsonObject.put("roomId", request?.roomId)
            LogReporter.getInstance().log(giftApi, jsonObject.toString(), VchatLocalErrorType.GIFT_SEND_LOG)
            LogReporter.getInstance().flush()
        } catch (e: Exception) {
        }
    }

    /**
     * A second call replaces the first delegate, and the new one receives every result forwarded
     * after that.
     */
    fun setCallback(callback: GiftSendCallback?) {
        this.callback = callback
    }

    override fun onSendFailed(what: Int, error: String?) {
        callback?.onSendFailed(what, error)
    }

    override fun onSendSuccess(error: String?) {
        callback?.onSendSuccess(error)
    }

    override fun showMessage(giftId: String?) {
        callback?.showMessage(giftId)
    }

    override fun onSendRequest(request: SendOverDiamondGiftRequest) {
        callback?.onSendRequest(request)
    }

    override fun onDiamondLoaded(diamondResponse: AccountDiamondResponse?) {
        callback?.onDiamondLoaded(diamondResponse)
    }

    override fun getContext(): Context? {
        return callback?.getContext()
    }

    /**
     * Checks a send result in a fixed order: null response, outer ok with inner ok, inner
     * failures, then outer failures by ec and em; every non-null path ends in onSendSuccess or
     * showMessage and then one log record.
     */
    override fun sendDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, giftId: String?, count: Int, isFromGiftPanel: Boolean, view: View?) {
        // A null response returns before logging, so no record is written for it.
        if (response == null) {
            ToastUtil.show("网络错误")
            return
        } else if (response.isOk) {
            // Success needs both levels to be ok; an ok outer envelope with a failed or missing
            // ddata falls to the inner error branches below.
            if (response.ddata != null && response.ddata.isOk) {
                if (response.ddata.data != null) {
                    // When the inner payload is present, its balance and balanceShow go out
                    // through onSendFailed before onSendSuccess reports the gift id.
                    onSendFailed(response.ddata.data.balance, response.ddata.data.balanceShow)
                }

                onSendSuccess(giftId)
            } else {
                // ec 508 on the inner response is handled like ec 508 on the outer one: a toast,
                // showMessage, then the cash desk is launched with the delegate's context.
                if (response.ddata?.ec == 508) {
                    ToastUtil.show("啊哦~你的余额不足了")
                    showMessage(giftId)
                    CashDeskActivity.launch(getContext())

                } else if (response.ddata != null && !TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                    showMessage(giftId)
                } else {
                    // Reached only when ddata has neither ec 508 nor a message; ec 15 on data
                    // skips the toast but still calls showMessage.
                    if (response.data?.ec == 15) {
                        showMessage(giftId)
                    } else {
                        ToastUtil.show("网络错误")
                        showMessage(giftId)
                    }
                }
            }
        } else if (response.ec == 508) {
            ToastUtil.show("啊哦~你的余额不足了")
            showMessage(giftId)
            CashDeskActivity.launch(getContext())

        } else if (response.ec == 400401 || response.ec != 0 && response.em == "解密失败") {
            // Decryption failed: reset before reporting the failure
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
            // The condition above matches ec 400401 outright, or a nonzero ec whose em is exactly
            // that text, because && binds tighter than ||.
            ConfigSyncManager.getInstance().start()
            showMessage(giftId)
        } else if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
            showMessage(giftId)
        } else {
            ToastUtil.show("网络错误")
            showMessage(giftId)
        }
        // Runs for every non-null response; the inner code defaults to -1 when ddata is null, so
        // an outer failure with ec 508 logs ec 508 and dec -1.
        logGiftSendResult("giftSendResult", giftId, response.ec, response.ddata?.ec
                ?: -1, "")
    }

    override fun sendOverDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, request: SendOverDiamondGiftRequest) {
        // A null response and an outer not-ok response are both retried; ddata is not inspected
        // here.
        if (response == null || !response.isOk) {
            // The counter lives on the request, so it persists across resends: the first two
            // failures raise it to 1 and 2 and resend, and the third raises it to 3 and logs the
            // final failure, giving two resends after the first attempt.
            request.retryCount++
            // Retry the send-over request at most three times
            if (request.retryCount < 3) {
                // The same request object, with its raised counter, is handed back to the delegate
                // before the resend is logged.
                onSendRequest(request)
                logSendOver("giftSendOver", request)
            } else {
                logSendOverFailure("giftSendOverResultFail", request)
            }
        } else {
            // Success is recorded under its own tag with the same field dump used for failures.
            logSendOverFailure("giftSendOverResultSuccess", request)
        }
    }

    /**
     * Always ends in exactly one onDiamondLoaded call; it carries the payload only when both the
     * outer and inner responses are ok, and otherwise it passes null after toasting whichever em
     * the failing level has.
     */
    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {
        if (response == null || !response.isOk) {
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
                onDiamondLoaded(null)
            } else {
                onDiamondLoaded(null)
            }
        } else if (response.ddata != null && response.ddata.isOk) {
            onDiamondLoaded(response.ddata.data)
        } else {
            if (response.ddata != null && !TextUtils.isEmpty(response.ddata.em)) {
                ToastUtil.show(response.ddata.em)
                onDiamondLoaded(null)
            } else {
                onDiamondLoaded(null)
            }
        }
    }

    /**
     * The panel, pre-send, receiver, product, auction, switch and wallet callbacks are accepted
     * and ignored here.
     */
    override fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, nextTimeStamp: Int?) {}

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>) {}

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {}

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {}

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {}
    override fun onSwitchStatus(response: VchatResponse<CheckSwitchStatusInfo>?) {}

    override fun onWallet(response: VchatResponse<WalletResponse>?) {}
}
