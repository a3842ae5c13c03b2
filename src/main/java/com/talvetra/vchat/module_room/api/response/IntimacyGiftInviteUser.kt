/*
 * Holds one user offered in an intimacy gift invitation: id, name, avatar and avatar frame, each
 * nullable, in a Serializable object.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class IntimacyGiftInviteUser(
    val userId: String?,
    val name: String?,
    val avatar: String?,
    val avatarFrame: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
