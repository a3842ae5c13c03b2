/*
 * Carries one question-and-answer chat message as a mutable Serializable bean; every property
 * defaults to null, or false for showUnReadNum, so partial data still constructs.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.SessionText
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class VchatQAMessage(
    var question: QuestionBean? = null,
    var options: ArrayList<OptionBean>? = null,
    @SerializedName("invite_answerid")
    var inviteAnswerId: String? = null,
    @SerializedName("accept_answerid")
    var acceptAnswerId: String? = null,
    var inviteid: String? = null,
    var source: String? = null,
    var remoteid: String? = null,
    var showUnReadNum: Boolean = false,
    var fr: SessionText? = null,
    var to: SessionText? = null
) : Serializable
{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
