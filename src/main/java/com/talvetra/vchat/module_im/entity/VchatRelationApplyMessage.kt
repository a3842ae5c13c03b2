/*
 * Holds one relationship application message: target user ids, display text, buttons, agree and
 * reject flags, a background and the two users involved. selfShouldReceive checks the signed-in
 * account id from AccountHelper against userIds. equals, hashCode and toString cover all fifteen
 * constructor properties. Gson's SerializedName maps the JSON key session_text to sessionText.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

data class VchatRelationApplyMessage(val userIds: List<String>?, val title: String?, val icon: String?, val endTime: Long, val text: String?,
                                     val btns: List<VchatRelationApplyBtn>?,
                                     var isAgree: Int, var isReject: Int, @SerializedName("session_text") val sessionText: String?,
                                     val cpBackground: VchatRelationCpBackground?, val cardDesc: String?, val frUser: VchatRelationCpUser?,
                                     val toUser: VchatRelationCpUser?, val desc: String?, val playInfo: String?) : Serializable {

    /**
     * Without a user list every user receives the message.
     */
    fun selfShouldReceive(): Boolean {
        // An empty list returns false, so nobody receives the message; otherwise the id is matched
        // by equality, e.g. userIds ["a","b"] with self id "b" gives true.
        return userIds == null || userIds.contains(AccountHelper.getSelfUserId())
    }

    /**
     * Equal only when all fifteen properties match; btns compares element by element in order, and
     * the background and user objects use their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatRelationApplyMessage) return false

        if (userIds != other.userIds) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (endTime != other.endTime) return false
        if (text != other.text) return false
        if (btns != other.btns) return false
        if (isAgree != other.isAgree) return false
        if (isReject != other.isReject) return false
        if (sessionText != other.sessionText) return false
        if (cpBackground != other.cpBackground) return false
        if (cardDesc != other.cardDesc) return false
        if (frUser != other.frUser) return false
        if (toUser != other.toUser) return false
        if (desc != other.desc) return false
        if (playInfo != other.playInfo) return false

        return true
    }

    /**
     * Uses the same fields as equals, multiplying by 31 with a null field adding 0. Because
     * isAgree and isReject are var, changing them changes the hash, so don't mutate an instance
     * while it is a key in a hashed set or map.
     */
    override fun hashCode(): Int {
        var result = userIds?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + endTime.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (btns?.hashCode() ?: 0)
        result = 31 * result + isAgree.hashCode()
        result = 31 * result + isReject.hashCode()
        result = 31 * result + (sessionText?.hashCode() ?: 0)
        result = 31 * result + (cpBackground?.hashCode() ?: 0)
        result = 31 * result + (cardDesc?.hashCode() ?: 0)
        result = 31 * result + (frUser?.hashCode() ?: 0)
        result = 31 * result + (toUser?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (playInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Null properties print as null.
        return "VchatRelationApplyMessage(userIds=$userIds, title=$title, icon=$icon, endTime=$endTime, text=$text, btns=$btns, isAgree=$isAgree, isReject=$isReject, sessionText=$sessionText, cpBackground=$cpBackground, cardDesc=$cardDesc, frUser=$frUser, toUser=$toUser, desc=$desc, playInfo=$playInfo)"
    }


}
