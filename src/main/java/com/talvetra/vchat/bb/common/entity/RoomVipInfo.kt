/*
 * Serializable per-room VIP record for a user, with logic for showing the mic VIP icon.
 */
package com.talvetra.vchat.bb.common.entity

import android.text.TextUtils
import java.io.Serializable

data class RoomVipInfo(
    val activate: Boolean,
    val iconBg: String?,
    val lastSendGiftTime: String?,
    val level: Int,
    val micIconBg: String?,
    val ranking: Int,
    val rights: List<String>?,
    val roomId: String?,
    val score: Int,
    val userId: String?,
    val vipName: String?,
): Serializable {
    fun isShowMicVipIcon(expired: Boolean): Boolean {
        if (TextUtils.isEmpty(micIconBg)) {
            return false
        }
        // Null or empty micIconBg hides the icon; otherwise it shows when activate or the caller's
        // expired flag is true.
        return activate || expired
    }
}
