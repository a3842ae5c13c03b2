/*
 * Pairs a coupon type with an optional goto link and optional Panel, serializable and compared by
 * value.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class StarParty(
    val couponType: Int,
    val gotoUrl: String?,
    val panel: Panel?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
