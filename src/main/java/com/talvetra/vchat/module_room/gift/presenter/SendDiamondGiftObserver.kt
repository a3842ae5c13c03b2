package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Handles the response of a diamond gift send, whose payload wraps a second response; the outer
 * status and the inner status are checked separately.
 */
class SendDiamondGiftObserver(
    private val remoteId: String,
    private val category: String,
    private val giftId: String,
    private val extValue: String?,
    private val giftCount: Int,
    private val extSource: String?,
    private val callback: (Boolean) -> Unit,
    private val presenter: RoomGiftPanelPresenter,
    private val context: Context?) : Observer<Any> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * The unchecked cast means a value of any other type fails with ClassCastException inside
     * onNext, and onError reports every error to the callback as a failure.
     */
    override fun onNext(t: Any) = handleSendResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)

    fun handleSendResponse(t: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (t.isOk) {
            // The follow-up request is built before the inner status is known, but it is sent only
            // when the inner response carries data.
            val request = SendOverDiamondGiftRequest(remoteId, category, giftId,
                extValue ?: "", 1, giftCount, null, extSource)
            // An inner response that is missing, not ok, or ok without data and with an unhandled
            // code reports failure to the callback.
            if (t.ddata != null) {
                if (t.ddata.isOk && t.ddata.data != null) {
                    callback(true)
                    presenter.sendRequest(request)
                } else if (t.ddata.ec == 508) {
                    //余额不足
                    callback(false)
                    ToastUtil.show("啊哦~你的余额不足了")
                    CashDeskActivity.launch(context)
                } else if (t.ddata.ec == 400401 || (t.ddata.ec != 0 && t.ddata.em == "解密失败")) {
                    callback(false)
                    //解密错误
                    ConfigSyncManager.getInstance().start()
                    if (!TextUtils.isEmpty(t.ddata.em)) {
                        ToastUtil.show(t.ddata.em)
                    }
                } else {
                    callback(false)
                }
            } else {
                callback(false)
            }
        } else {
            if (t.ec == 508) {
                callback(false)
                //余额不足
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.launch(context)
            } else {
                // A failed outer response with no inner response falls through to the generic
                // failure below.
                if (t.ddata != null && (t.ddata.ec == 400401 || (t.ddata.ec != 0 && t.ddata.em == "解密失败"))) {
                    callback(false)
                    ConfigSyncManager.getInstance().start()
                    //解密错误
                    if (!TextUtils.isEmpty(t.ddata.em)) {
                        ToastUtil.show(t.ddata.em)
                    }
                } else {
                    // Always true in this branch, since the outer response already failed isOk.
                    if (!t.isOk) {
                        callback(false)
                        //请求发送失败
                        ToastUtil.show(t.em)
                    }
                }

            }
        }
    }

    override fun onError(e: Throwable) {
        callback(false)
    }
}
