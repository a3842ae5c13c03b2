/*
 * Turns the reply to a gift send into one Boolean for callback and, on success, asks presenter to
 * send a follow-up SendOverDiamondGiftRequest built from the constructor fields. onNext casts each
 * item and passes it to handleOverDiamondGiftResponse, which checks the outer status before the
 * inner ddata code and em text. Each failure path shows a toast and may open CashDeskActivity or
 * restart ConfigSyncManager, and onError reports false.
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
 * tag only decides whether the extra success toast appears, while comboCount goes by name into the
 * follow-up request; the other fields go into that request by position.
 */
class OverDiamondGiftNumObserver(
        private val roomId: String,
        private val receiveUserId: String,
        private val giftId: String,
        private val remark: String?,
        private val giftNum: Int,
        private val source: String,
        private val comboCount: Int,
        private val tag: String,
        private val callback: (Boolean) -> Unit,
        private val presenter: RoomGiftPanelPresenter,
        private val context: Context?
): Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        handleOverDiamondGiftResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
    }

    /**
     * Errors report a failed send through the callback.
     */
    override fun onError(e: Throwable) {
        callback(false)
    }

    override fun onComplete() {
    }

    fun handleOverDiamondGiftResponse( response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            val request = SendOverDiamondGiftRequest(roomId,receiveUserId,giftId,remark?:"",1,giftNum,null,source,comboCount = comboCount)
            if (response.ddata != null) {

                // The when takes the first branch that matches, so a non-null data counts as
                // success whatever ec holds; for example, data set with ec 508 calls back true and
                // sends the request, and no cash desk opens.
                when {
                    response.ddata.data != null -> {
                        if (TextUtils.equals(tag, "intimacy_guard")) ToastUtil.show("送礼成功，对方已经收到您的心意啦！")
                        // The callback runs before presenter.sendRequest, so the caller learns of
                        // success before the follow-up request goes out.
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
            } else if (response.ddata?.ec !=0 && response.ddata?.em == "解密失败") {
                callback(false)
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.ddata.em)) {
                    ToastUtil.show(response.ddata.em)
                }
            } else if (!response.isOk){
                callback(false)
                ToastUtil.show(response.em)
            }
        }
    }
}
