/*
 * Handles the reply to a gift send whose follow-up request also carries extra. A non-null inner
 * data calls back true, may show a success toast and then has presenter send a
 * SendOverDiamondGiftRequest. The other paths call back false with a toast, the cash desk or a
 * config sync. Its logic matches the other over-diamond observers except for the extra argument
 * and an explicit null check on ddata.
 */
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
 * extra goes into the request as the ninth positional argument. tag is only compared with
 * "intimacy_guard" to choose the success toast.
 */
class OverDiamondIntimacyObserver(
        private val roomId: String,
        private val receiveUserId: String,
        private val giftId: String,
        private val remark: String?,
        private val giftNum: Int,
        private val source: String,
        private val extra: String,
        private val tag:String,
        private val callback: (Boolean) -> Unit,
        private val presenter: RoomGiftPanelPresenter,
        private val context: Context?
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        handleIntimacyGiftResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    /**
     * Errors report a failed send through the callback.
     */
    override fun onError(e: Throwable) {
        callback(false)
    }

    override fun onComplete() {
    }

    fun handleIntimacyGiftResponse(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            // extra follows source in the argument list; the request is built on every ok reply
            // but is sent only when ddata.data is non-null.
            val request = SendOverDiamondGiftRequest(roomId, receiveUserId, giftId, remark?:"", 1, giftNum, null, source, extra)
            if (response.ddata != null) {

                when {
                    response.ddata.data != null -> {
                        // The toast appears only for that exact tag and comes before
                        // callback(true), so a listener that reacts to the callback runs after the
                        // toast is queued.
                        if (TextUtils.equals(tag, "intimacy_guard")) ToastUtil.show("送礼成功，对方已经收到您的心意啦！")
                        callback(true)
                        presenter.sendRequest(request)
                    }
                    response.ddata.ec == 508 -> {
                        callback(false)
                        ToastUtil.show("啊哦~你的余额不足了")
                        CashDeskActivity.launch(context)
                    }
                    response.ddata.ec == 400401 -> {
                        callback(false)
                        ConfigSyncManager.getInstance().start()
                        if (!TextUtils.isEmpty(response.ddata.em)) {
                            ToastUtil.show(response.ddata.em)
                        }
                    }
                    response.ddata.ec != 0 -> {
                        if (response.ddata.em == "解密失败") {
                            callback(false)
                            ConfigSyncManager.getInstance().start()
                            if (!TextUtils.isEmpty(response.ddata.em)) {
                                ToastUtil.show(response.ddata.em)
                            }
                        }
                    }
                }
            }
        } else {
            if (response.ec == 508) {
                //余额不足弹出充值弹框
                callback(false)
                ToastUtil.show("啊哦~你的余额不足了")
                CashDeskActivity.launch(context)
            } else if (response.ddata?.ec == 400401) {
                callback(false)
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                }
            } else if (response.ddata != null && response.ddata.ec != 0 && response.ddata.em == "解密失败") {
                callback(false)
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                }
            } else if (!response.isOk) {
                // Reached only when isOk is false, so every unmatched outer failure ends here with
                // the outer em as the toast.
                callback(false)
                ToastUtil.show(response.em)
            }
        }
    }
}
