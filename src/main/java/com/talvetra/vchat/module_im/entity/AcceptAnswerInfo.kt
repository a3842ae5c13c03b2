/*
 * Gson maps the invite and answer ids from differently spelled JSON keys. The source and the
 * SessionText fields fr and to keep their names, and every field defaults to null.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.SessionText

data class AcceptAnswerInfo(
    @SerializedName("inviteid") var inviteId: String?=null,
    @SerializedName("invite_answerid") var inviteAnswerId: String?=null,
    @SerializedName("accept_answerid") var acceptAnswerId: String?=null,
    var source: String?=null,
    val fr: SessionText? = null,
    val to: SessionText? = null
)
