/*
 * Handles the reply to the first-recharge info request that SendGiftObserver2 makes when an inner
 * send reply shows low balance. If the reply is ok with firstRechargeType 1, it copies the gift
 * context into CashDeskActivity's static fields and opens the reply's goToStr through the goto
 * helper on the current top activity. Any other reply, and any failure, opens the standard cash
 * desk with the same context through fallbackContext. Each callback first lets PatchProxy take
 * over when changeQuickRedirect supports the call.
 */
package com.talvetra.vchat.module_room.gift.presenter

import android.content.Context
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 调用 goto 接口，识别后依次判断调起首冲弹窗 或者 标准充值收银台
 */
class FirstRechargeGotoCallback(
    private val category: String,
    private val giftId: String,
    private val remoteId: String,
    private val extSource: String?,
    private val fallbackContext: Context?) : ResponseCallback<FirstRechargeTypeResponse>() {

    override fun onSuccess(t: VchatResponse<FirstRechargeTypeResponse>) {
        if (!PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 48351, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            // A null data, a type other than 1, or a reply that is not ok all take the cash-desk
            // fallback below.
            if (t.isOk && (t.data?.firstRechargeType == 1)) {
                // These statics are written before the helper check, so they stay set even when no
                // helper exists and nothing opens.
                CashDeskActivity.category = category
                CashDeskActivity.giftId = giftId
                CashDeskActivity.remoteId = remoteId
                CashDeskActivity.extSource = extSource ?: ""
                // With no goto helper registered, the method returns without opening anything, and
                // the fallback cash desk does not open either.
                val gotoHelperService = ServiceManager.gotoHelperService ?: return
                // The page opens on the top activity, not on fallbackContext, and the URL comes
                // from buildGotoUrl with goToStr plus innersource and 6.
                gotoHelperService.gotoPage(
                    ActivityTracker.getTopActivity() as android.content.Context?,
                    ServiceManager.gotoHelperService?.buildGotoUrl(t.data?.goToStr, "innersource", "6")
                )
            } else {
                CashDeskActivity.launchWithSource(
                    fallbackContext,
                    category,
                    giftId,
                    remoteId,
                    extSource
                )
            }
        }
    }

    /**
     * A request failure with any message falls back to the standard cash desk, using
     * fallbackContext.
     */
    override fun onFailure(str: String) {
        if (!PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 48352, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            CashDeskActivity.launchWithSource(fallbackContext, category, giftId, remoteId, extSource)
        }
    }

    /**
     * This field lives in the companion object, so every instance shares the same
     * changeQuickRedirect.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
