/*
 * Serializable wrapper for one optional invite id, read from the JSON key inviteid.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VoiceInviteIdBean(
    @SerializedName("inviteid")
    val inviteId: String? = null
) : Serializable
