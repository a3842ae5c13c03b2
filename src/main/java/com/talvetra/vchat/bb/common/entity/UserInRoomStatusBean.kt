/*
 * Holds one target user's in-room status, with its source and feed id.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInRoomStatusBean(
        @SerializedName("target_uid") val userId: String?,
        @SerializedName("user_staus") val userStatus: String?,
        val source: String?,
        @SerializedName("feed_id") val feedId: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }

}
