/*
 * Handles the nested result of a combo-menu gift send without touching any view. A success posts
 * the balance event, code 508 at either level prompts and opens the cash desk, and other failures
 * toast the server message.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse

/**
 * Combo 菜单送礼响应处理：成功时广播余额变化，错误码 508 时提示并打开收银台，其他错误提示错误信息。
 */
class ComboSendResponseHandler(private val context: Context) :
    (VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit {
    /**
     * Each path ends in at most one kind of effect, and an ok outer response with a null or failed
     * inner result does nothing.
     */
    override fun invoke(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            val result = response.ddata
            if (result != null && result.isOk) {
                if (result.ec == 508) {
                    ToastUtil.showToast("啊哦~你的余额不足了")
                    CashDeskActivity.launch(context)
                } else {
                    // Null data falls back to balance -1, with a null display text and a null
                    // payload.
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
                // 余额不足
                ToastUtil.showToast("啊哦~你的余额不足了")
                CashDeskActivity.launch(context)
            } else if (!TextUtils.isEmpty(response.em)) {
                // A null or empty message leaves the failure silent, since TextUtils.isEmpty
                // treats both alike.
                ToastUtil.showToast(response.em)
            }
        }
    }
}
