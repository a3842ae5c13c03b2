/*
 * Handles the nested result of a combo-menu gift send. A success posts the new balance on the
 * event bus. Code 508 at either level shows a low-balance toast and opens the cash desk. Any other
 * outer failure that carries a message hides the menu before toasting that message.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse

/**
 * Combo 菜单送礼响应处理：与 ComboSendResponseHandler 相同，但在提示其他错误信息前先隐藏菜单。
 */
class ComboHideSendResponseHandler(
    private val context: Context,
    private val view: GiftSendComboMenuView,
) : (VchatResponse<VchatResponse<DiamondGiftSendResponse>>) -> Unit {
    /**
     * The outer response reports on the request itself, and its ddata carries the inner send
     * result. Both must be ok before the balance is posted.
     */
    override fun invoke(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        if (response.isOk) {
            val result = response.ddata
            // If the outer call succeeds but the inner result is null or not ok, nothing is shown,
            // launched or posted.
            if (result != null && result.isOk) {
                if (result.ec == 508) {
                    ToastUtil.showToast("啊哦~你的余额不足了")
                    CashDeskActivity.launch(context)
                } else {
                    // Missing data falls back to balance -1; for example, a null data posts
                    // RechargeSuccessEvent(-1, null, null).
                    EventBusUtil.postEvent(
                        RechargeSuccessEvent(
                            result.data?.balance ?: -1,
                            result.data?.balanceShow,
                            result.data,
                        ),
                    )
                }
            }
        } else {
            if (response.ec == 508) {
                // 余额不足
                ToastUtil.showToast("啊哦~你的余额不足了")
                CashDeskActivity.launch(context)
            } else if (!TextUtils.isEmpty(response.em)) {
                // Only this branch hides the menu; a 508 or an empty message leaves its visibility
                // unchanged.
                view.visibility = View.GONE
                ToastUtil.showToast(response.em)
            }
        }
    }
}
