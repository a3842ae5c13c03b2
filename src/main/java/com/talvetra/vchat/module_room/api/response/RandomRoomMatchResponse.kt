/*
 * Carries the one nullable roomGoto value produced by a random room match.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

/**
 * 随机匹配房间
 */
data class RandomRoomMatchResponse(
    val roomGoto: String?
)  : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
