/*
 * Voice invite payload tying an invite id to two VoiceInviteBean parties, Serializable for passing
 * whole.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads inviteId from lowercase JSON key inviteid; every field defaults to null.
 */
data class VchatVoiceInviteMessage (

    @SerializedName("inviteid")
    var inviteId: String? = null,            // 邀请ID
    var fr: VoiceInviteBean? = null,            // 邀请者
    var to: VoiceInviteBean? = null               // 被邀请者
) : Serializable
