/*
 * Handles the first-recharge info reply that SendGiftObserver2 requests when the outer send reply
 * carries code 508 and the source names a recharge bag. Its logic matches
 * FirstRechargeGotoCallback. An ok reply with firstRechargeType 1 stores category, giftId,
 * remoteId and extSource in CashDeskActivity's statics and opens the goto URL built from goToStr
 * on the top activity. Every other reply, and every failure, launches the cash desk with
 * fallbackContext. PatchProxy may answer each callback first through changeQuickRedirect.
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

class FirstRechargeGotoRetryCallback(
    private val category: String,
    private val giftId: String,
    private val remoteId: String,
    private val extSource: String?,
    private val fallbackContext: Context?) : ResponseCallback<FirstRechargeTypeResponse>() {

    override fun onSuccess(t: VchatResponse<FirstRechargeTypeResponse>) {
        if (!PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 48353, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            // If data is null, the safe call gives null, which is not equal to 1, so that reply
            // goes to the fallback branch.
            if (t.isOk && t.data?.firstRechargeType == 1) {
                // The statics are set before the helper lookup, so they remain set even if the
                // lookup returns early.
                CashDeskActivity.category = category
                CashDeskActivity.giftId = giftId
                CashDeskActivity.remoteId = remoteId
                CashDeskActivity.extSource = extSource ?: ""
                // When gotoHelperService is null, the method returns with nothing shown and no
                // cash desk launched.
                val gotoHelperService = ServiceManager.gotoHelperService ?: return
                gotoHelperService.gotoPage(
                    ActivityTracker.getTopActivity() as android.content.Context?,
                    ServiceManager.gotoHelperService?.buildGotoUrl(t.data?.goToStr, "innersource", "6")
                )
            } else {
                // The fallback opens the cash desk on the caller's context, and extSource passes
                // through without the null-to-empty change used above.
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
     * Any failure message leads to the same cash-desk launch as a rejected reply.
     */
    override fun onFailure(str: String) {
        if (!PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 48354, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            CashDeskActivity.launchWithSource(fallbackContext, category, giftId, remoteId, extSource)
        }
    }

    /**
     * Being in the companion object, changeQuickRedirect is one value shared by all instances.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
