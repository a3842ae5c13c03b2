/*
 * Handles the reply to a combo gift sent to several recipients, which arrives as an outer response
 * wrapping an inner one. Error code 508 is checked at both levels: on the inner response when the
 * outer one succeeds, and on the outer response when it fails. Either match shows the same
 * low-balance toast and opens the cash desk. Any other successful inner reply posts its balance
 * data on the event bus.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.model.RechargeSuccessEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * ComboSendCountAction passes this as the block for sendBatchGift; view is used only for its
 * context when launching the cash desk.
 */
class ComboBalanceResponseHandler(val view: GiftSendComboMenuView): (VchatResponse<VchatResponse<DiamondGiftSendResponse>>)->Unit{
    override fun invoke(p1: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        // When a patch is installed and reports the method as supported, the patched code runs and
        // this whole body is skipped.
        if (!PatchProxy.proxy(arrayOf(p1), this, changeQuickRedirect, false, 48528, arrayOf(VchatResponse::class.java), Void.TYPE).isSupported) {
            if (p1.isOk) {
                // A null inner response ends the call quietly, with no toast and no event.
                p1.ddata?.let {
                    if (it.isOk) {
                        // 508 is treated as low balance here even though the inner response
                        // reports isOk.
                        if (it.ec == 508) {
                            ToastUtil.showToast("啊哦~你的余额不足了")
                            CashDeskActivity.launch(view.context)
                        } else {
                            // If the inner data is null, the balance falls back to -1, so the
                            // event posted is RechargeSuccessEvent(-1, null, null).
                            EventBusUtil.postEvent(
                                RechargeSuccessEvent(
                                    p1.ddata.data?.balance ?: -1,
                                    p1.ddata.data?.balanceShow,
                                    p1.ddata.data
                                )
                            )
                        }
                    }
                }
            } else if (p1.ec == 508) {
                ToastUtil.showToast("啊哦~你的余额不足了")
                CashDeskActivity.launch(view.context)
            }
        }
    }

    companion object {
        // Robust hotfix redirect hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
