/*
 * Reacts to a gift-send reply that nests an inner VchatResponse holding DiamondGiftSendResponse
 * inside an outer one. If both levels are ok and the inner one has data, it reports true and then
 * passes a SendOverDiamondGiftRequest to the presenter. Code 508 at either level reports false,
 * shows a low-balance toast and routes to recharge. Code 400401, or a non-zero code with the
 * message 解密失败, restarts ConfigSyncManager. For recharge, extSource decides the route: a source
 * containing rechargeBag may send a bag gift and then requests first-recharge info,
 * send_gift_quick logs and calls startCashDesk, and any other source launches the plain cash desk.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * bagIndex and bagKey are read only on the rechargeBag path, and context goes to the cash desk and
 * to both first-recharge callbacks.
 */
class SendGiftObserver2(
    private val remoteId: String,
    private val category: String,
    private val giftId: String,
    private val extValue: String?,
    private val giftCount: Int,
    private val extSource: String?,
    private val callback: (Boolean) -> Unit,
    private val presenter: RoomGiftPanelPresenter,
    private val bagIndex: Int?,
    private val bagKey: String?,
    private val context: Context?) : Observer<Any> {
    /**
     * Completion needs no work because each outcome is handled in onNext or onError.
     */
    override fun onComplete() {
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the stream.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Generic types are erased, so this cast checks only that t is a VchatResponse, and a wrong
     * inner type fails later when ddata is used.
     */
    override fun onNext(t: Any) = handleSendResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)

    fun handleSendResponse(t: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (t.isOk) {
            // This request is built for every ok outer reply but sent only on full success, with a
            // null extValue becoming an empty string.
            val request = SendOverDiamondGiftRequest(remoteId, category, giftId,
                extValue ?: "",
                1,
                giftCount,
                null,
                extSource)
            if (t.ddata != null) {
                // The callback gets true before sendRequest is called.
                if (t.ddata.isOk && t.ddata.data != null) {
                    callback(true)
                    presenter.sendRequest(request)
                } else if (t.ddata.ec == 508) {
                    //余额不足
                    callback(false)
                    ToastUtil.show("啊哦~你的余额不足了")
                    // A null or empty extSource skips the bag route, which is also why the !! on
                    // the next line cannot throw.
                    if (!TextUtils.isEmpty(extSource)) {
                        // contains matches anywhere in the string, so a source such as
                        // a_rechargeBag_b takes this route.
                        if (extSource!!.contains("rechargeBag")) {
                            // A bag is sent when the index is set and not -1 and a key exists.
                            if ((null != bagIndex && bagIndex != -1) && !TextUtils.isEmpty(
                                    bagKey
                                )
                            ) {
                                presenter.sendRemoteGift(remoteId, bagIndex!!, bagKey!!)
                            }
                            // FirstRechargeGotoCallback then chooses between the goto page and the
                            // cash desk, and the return keeps the generic cash-desk launch below
                            // from also running.
                            NetRequests.subscribe2(
                                presenter.mVchatGiftJavaNewApiService.firstRechargeInfo,
                                FirstRechargeGotoCallback(category, giftId, remoteId, extSource, context)
                            )
                            return
                        }
                    }
                    // Unlike the contains check above, this needs extSource to equal
                    // send_gift_quick exactly.
                    if (extSource == "send_gift_quick") {
                        ExchangePanelLog.INSTANCE.logExchangePanelShow("send_gift_quick", null)
                        CashDeskActivity.startCashDesk(context, true,
                            0, null, extSource, null, extSource, "")
                    } else {
                        CashDeskActivity.launch(context)
                    }
                } else if (t.ddata.ec == 400401 || (t.ddata.ec != 0 && t.ddata.em == "解密失败")) {
                    callback(false)
                    //解密错误
                    ConfigSyncManager.getInstance().start()
                    // The config sync restart happens in every case, while the toast appears only
                    // when the server message is non-empty.
                    if (!TextUtils.isEmpty(t.ddata.em)) {
                        ToastUtil.show(t.ddata.em)
                    }
                } else {
                    // An inner reply that is ok but has null data, or that fails with another
                    // code, reports false with no toast.
                    callback(false)
                }
            } else {
                // An ok outer reply that has no inner reply reports false silently.
                callback(false)
            }
        } else {
            // The outer 508 path mirrors the inner one, except that the first-recharge reply goes
            // to FirstRechargeGotoRetryCallback.
            if (t.ec == 508) {
                callback(false)
                //余额不足
                ToastUtil.show("啊哦~你的余额不足了")
                if (!TextUtils.isEmpty(extSource)) {
                    if (extSource!!.contains("rechargeBag")) {
                        if ((null != bagIndex && bagIndex != -1) && !TextUtils.isEmpty(
                                bagKey
                            )
                        ) {
                            presenter.sendRemoteGift(remoteId, bagIndex!!, bagKey!!)
                        }
                        NetRequests.subscribe2(
                            presenter.mVchatGiftJavaNewApiService.firstRechargeInfo, FirstRechargeGotoRetryCallback(
                                category, giftId, remoteId, extSource, context
                            )
                        )
                        return
                    }
                }
                if (extSource == "send_gift_quick") {
                    ExchangePanelLog.INSTANCE.logExchangePanelShow("send_gift_quick", null)
                    CashDeskActivity.startCashDesk(context, true,
                        0, null, extSource, null, extSource, "")
                } else {
                    CashDeskActivity.launch(context)
                }
            } else {
                // A failed outer response lacking ddata falls through to the generic failure.
                if (t.ddata != null && (t.ddata.ec == 400401 || (t.ddata.ec != 0 && t.ddata.em == "解密失败"))) {
                    // Even though the outer reply failed, the decryption check reads the inner
                    // reply's code and message.
                    callback(false)
                    ConfigSyncManager.getInstance().start()
                    //解密错误
                    if (!TextUtils.isEmpty(t.ddata.em)) {
                        ToastUtil.show(t.ddata.em)
                    }
                } else {
                    // t.isOk is already false in this outer-failure branch, so every remaining
                    // outer failure reports false and shows t.em as a toast.
                    if (!t.isOk) {
                        callback(false)
                        //请求发送失败
                        ToastUtil.show(t.em)
                    }
                }

            }
        }
    }

    /**
     * A stream error reports false, with no toast and no cash desk.
     */
    override fun onError(e: Throwable) {
        callback(false)
    }
}
