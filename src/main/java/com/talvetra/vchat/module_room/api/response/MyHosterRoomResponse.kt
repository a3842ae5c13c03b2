/*
 * Carries a nullable list of HosterRoomBean entries plus a nullable tips string, so callers must
 * null-check both.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class MyHosterRoomResponse(
    val lists: List<HosterRoomBean>?,
    val tips: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
