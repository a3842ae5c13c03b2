/*
 * Interprets the result of a single diamond-gift send: it reports success or failure through a
 * Boolean callback and, on full success, has the presenter send a follow-up request built from the
 * constructor values. Failures are sorted by error code. 508 shows the balance toast and launches
 * CashDeskActivity. 400401, or a nonzero code with one fixed message, restarts ConfigSyncManager.
 * Anything else shows the server message.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SendGiftObserver3 (
    private val userId: String,
    private val category: String,
    private val giftId: String,
    private val roomId: String?,
    private val num: Int,
    private val extra: String,
    private val callback: (success: Boolean) -> Unit,
    private val presenter: RoomGiftPanelPresenter,
    private val context: Context?
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: Any) {
        handleSendResult(response as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    fun handleSendResult(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk()) {
            // Built before the inner result is checked, with a null roomId replaced by an empty
            // string; it is sent only when the inner response is ok with data.
            val sendOverDiamondGiftRequest =
                SendOverDiamondGiftRequest(userId, category, giftId, roomId ?: "", 1, num, null, extra)
            // With an ok outer response and a null ddata, no branch runs, so the callback is not
            // called at all.
            if (response.ddata != null) {
                if (response.ddata.isOk && response.ddata.data != null) {
                    callback(true)
                    presenter.sendRequest(sendOverDiamondGiftRequest)
                } else if (response.ddata.ec == 508) {
                    callback(false)
                    ToastUtil.show("啊哦~你的余额不足了")
                    CashDeskActivity.launch(context)
                } else if (response.ddata.ec == 400401 || (response.ddata.ec != 0 && response.ddata.em == "解密失败")) {
                    callback(false)
                    ConfigSyncManager.getInstance().start()
                    if (!TextUtils.isEmpty(response.ddata.em)) {
                        ToastUtil.show(response.ddata.em)
                    }
                } else {
                    callback(false)
                    if (!TextUtils.isEmpty(response.ddata.em)) {
                        ToastUtil.show(response.ddata.em)
                    }
                }
            }
        } else {
            // When the outer response failed, the outer ec is checked for 508 first, but the
            // config-sync case still looks at the inner ddata.
            if (response.ec == 508) {
                callback(false)
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.launch(context)
            } else if (response.ddata != null && (response.ddata.ec == 400401 || (response.ddata.ec != 0 && response.ddata.em == "解密失败"))) {
                callback(false)
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                }
            } else {
                // Repeats the outer check, so it always holds in this branch.
                if (!response.isOk()) {
                    callback(false)
                    ToastUtil.show(response.em)
                }
            }
        }
    }

    /**
     * A stream error only reports failure through the callback; no toast is shown.
     */
    override fun onError(e: Throwable) {
        callback(false)
    }

    override fun onComplete() {}
}
