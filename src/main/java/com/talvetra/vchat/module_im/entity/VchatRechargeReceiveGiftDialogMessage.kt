/*
 * Carries the gift-and-recharge entries and the recharge-success popup text for one dialog
 * message, as an immutable Serializable pair where both values may be null.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftDialogData
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class VchatRechargeReceiveGiftDialogMessage(
    val giftAndRecharges: List<RechargeReceiveGiftDialogData>?,
    val rechargeSuccessPop: String?
) : Serializable
{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
