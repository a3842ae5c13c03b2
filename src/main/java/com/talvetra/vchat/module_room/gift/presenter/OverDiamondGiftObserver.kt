/*
 * Maps the reply to a gift send onto callback(true) or callback(false), and on success has
 * presenter send a SendOverDiamondGiftRequest that carries no combo count or extra value. The
 * inner ddata is read only when the outer isOk holds. Outer failures are sorted by the outer ec
 * first and then by the inner ddata fields. Unlike the observers that take a tag, it shows no
 * toast on success.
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

class OverDiamondGiftObserver(
        private val roomId: String,
        private val receiveUserId: String,
        private val giftId: String,
        private val remark: String?,
        private val giftNum: Int,
        private val source: String,
        private val callback: (Boolean) -> Unit,
        private val presenter: RoomGiftPanelPresenter,
        private val context: Context?
): Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        handleOverDiamondResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    /**
     * Errors report a failed send through the callback.
     */
    override fun onError(e: Throwable) {
        callback(false)
    }

    override fun onComplete() {
    }

    fun handleOverDiamondResponse(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            // The request is built on every ok reply, before ddata is checked. It is sent only
            // from the data != null branch, with the literal 1 and null in the fifth and seventh
            // places.
            val request = SendOverDiamondGiftRequest(roomId,receiveUserId,giftId,remark?:"",1,giftNum,null,source)
            if (response.ddata != null) {

                when {
                    response.ddata.data != null -> {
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
                        // The config sync starts before the toast. The toast is skipped when em is
                        // null or empty, so callback(false) still runs even when no message is
                        // shown.
                        ConfigSyncManager.getInstance().start()
                        if (!TextUtils.isEmpty(response.ddata.em)) {
                            ToastUtil.show(response.ddata.em)
                        }
                    }
                    response.ddata.ec != 0 -> {
                        // Among nonzero inner codes, only an em equal to this exact text reaches
                        // callback(false) here.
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
            // The outer ec is tested before ddata, so an outer 508 wins over any inner code.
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
            } else if (response.ddata?.ec !=0 && response.ddata?.em == "解密失败") {
                callback(false)
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                }
            } else if (!response.isOk){
                // Because this branch runs only when isOk is false, it catches every failure not
                // matched above and shows the outer em, for example an outer ec 500 with ddata
                // null.
                callback(false)
                ToastUtil.show(response.em)
            }
        }
    }
}
