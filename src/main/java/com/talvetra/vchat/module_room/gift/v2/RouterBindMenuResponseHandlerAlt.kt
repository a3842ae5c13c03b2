/*
 * Applies the same send-result rules as RouterBindMenuResponseHandler: a balance broadcast on
 * success, a toast and the cash desk on code 508 at either level, and silence for all other
 * failures.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse

/**
 * 菜单送礼响应处理：成功时广播余额变化，错误码 508 时提示并打开收银台。
 */
class RouterBindMenuResponseHandlerAlt(private val view: GiftSendComboMenuView) :
    (VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit {
    /**
     * The cash desk is started from the menu view's context rather than from a separately passed
     * Context.
     */
    override fun invoke(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            val result = response.ddata
            // An ok outer response with a null or failed inner result produces no toast, launch or
            // event.
            if (result != null && result.isOk) {
                if (result.ec == 508) {
                    ToastUtil.showToast("啊哦~你的余额不足了")
                    CashDeskActivity.launch(view.context)
                } else {
                    // Null data yields balance -1 in the posted event.
                    EventBusUtil.postEvent(
                        RechargeSuccessEvent(
                            result.data?.balance ?: -1,
                            result.data?.balanceShow,
                            result.data
                        )
                    )
                }
            }
        } else {
            if (response.ec == 508) {
                ToastUtil.showToast("啊哦~你的余额不足了")
                CashDeskActivity.launch(view.context)
            }
        }
    }
}
