/*
 * Wraps the invite id that Gson reads from the JSON key inviteid, with equality, hashing and text
 * output based only on that nullable id.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GameInviteIdBean(
    @SerializedName("inviteid")
    val inviteId: String? = null   //邀请id
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameInviteIdBean) return false

        if (inviteId != other.inviteId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null inviteId yields hash 0.
        return inviteId?.hashCode() ?: 0
    }


    override fun toString(): String {
        return "GameInviteIdBean(inviteId=$inviteId)"
    }


}
