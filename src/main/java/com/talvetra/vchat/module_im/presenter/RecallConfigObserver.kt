/*
 * Decides from an ImRecallConfigBean reply whether a message may be recalled. Within the normal
 * limit it reports success, between the normal and SVIP limits only SVIP users succeed, and beyond
 * the SVIP limit it shows a toast.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.api.response.ImRecallConfigBean
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * SVIP会员撤回
 */
class RecallConfigObserver(private val callback: ImResultCallback) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: Any) {
        handleRecallConfig(t as VchatResponse<ImRecallConfigBean>)
    }

    fun handleRecallConfig(response: VchatResponse<ImRecallConfigBean>) {
        val data = response.data
        if (response.isOk && data != null) {
            // If interval, svip or normal is missing, it shows a failure toast and returns, so the
            // !! below always has a value.
            if (data.interval == null || data.svip == null || data.normal == null) {
                ToastUtil.show("撤回失败")
                return
            }
            // Divides by 1000 and then by 60 to get the minute counts shown in the toasts. For
            // example, normal 120000 gives 2 and svip 600000 gives 10.
            val normalTime = data.normal!! / 1000 / 60
            val svipTime = data.svip!! / 1000 / 60
            when {
                data.interval!! > data.svip!! -> {
                    ToastUtil.show("撤回失败，已超过${svipTime}分钟")
                }
                data.interval!! > data.svip!! || data.interval!! <= data.normal!! -> {
                    callback.onResult(true, "")
                }
                else -> {
                    // With those numbers, an interval of 300000 reaches this branch. An SVIP user
                    // succeeds, and any other user gets the VIP web page and a toast.
                    if (VipHelper.isSvip()) {
                        callback.onResult(true, "")
                    } else {
                        VipHelper.openVipWebPage(AccountHelper.getCurrentUserId(), "", "msg_recall", 1)
                        ToastUtil.show("已超过${normalTime}分钟，SVIP可撤回${svipTime}分钟内消息")
                    }
                }
            }
        } else {
            ToastUtil.show(response.em)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        ToastUtil.show("当前网络异常，请检查网络")
    }


}
