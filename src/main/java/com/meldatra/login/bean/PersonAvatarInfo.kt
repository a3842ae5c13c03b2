/*
 * Holds one serializable avatar entry: its URL, an integer type, a selection flag and two
 * membership flags defaulting to false.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class PersonAvatarInfo(
    var avatarUrl: String?,
    var type: Int,
    var isSelect: Boolean,
    var isVip: Boolean = false,
    var isSvip: Boolean = false
): Serializable {

    /**
     * Candidate values for type; nothing in this class checks that type holds one of them.
     */
    companion object {
        const val ITEM_AVATAR = 0

        const val ITEM_NO_AVATAR = 1

        const val ITEM_HAS_AVATAR = 2
    }
}
