/*
 * Pairs a nullable message id with a nullable status as a serializable value type. equals,
 * hashCode and toString each try PatchProxy with the static changeQuickRedirect first. When it
 * does not handle the call, they compare, hash or print both fields.
 */
package com.talvetra.vchat.module_im.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class VchatRelationReplyMessage(val messageId: String?, val status:String?):Serializable {
    companion object {
        @JvmField var changeQuickRedirect:ChangeQuickRedirect? = null
    }
    override fun equals(other: Any?): Boolean {
        // When no redirect handles the call, two instances are equal only if both messageId and
        // status match, with two nulls counting as equal.
        val patchRedirect = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 35355, arrayOf(Any::class.java), Boolean::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        if (this === other) return true

        if (other !is VchatRelationReplyMessage) return false

        if (messageId != other.messageId) return false
        if (status != other.status) return false

        return true
    }
    
    override fun hashCode(): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35354, arrayOf<Class<*>>(), Int::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Int
        }
        // Uses the same 31-based fold as the other entities, so messageId null and status "a"
        // hashes to 97.
        var result = messageId?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35353, arrayOf<Class<*>>(), String::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        return "VchatRelationReplyMessage(messageId=$messageId, status=$status)"
    }
    
}
