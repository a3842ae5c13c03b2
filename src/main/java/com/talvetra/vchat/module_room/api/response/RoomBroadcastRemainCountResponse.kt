/*
 * Carries the remaining count of site-wide room broadcasts as a non-nullable Int, unlike the
 * nullable fields elsewhere.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

/**
 * 房间全站广播剩余数目
 */
data class RoomBroadcastRemainCountResponse(
    val count : Int
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
