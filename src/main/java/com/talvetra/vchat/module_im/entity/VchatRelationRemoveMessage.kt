/*
 * Carries a serializable relation-removal message made of display strings, a nullable end time, an
 * optional list of VchatRelationRemoveBtn entries, two mutable Int flags and a session text that
 * Gson reads from the JSON key session_text. Equality, hashing and the text form cover all nine
 * constructor fields. Each of these methods first gives PatchProxy and the static
 * changeQuickRedirect the chance to supply the result.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

/**
 * isAgree and isReject are var and take part in equals and hashCode, so changing them on an
 * instance already stored in a hash-based set or map changes its hash.
 */
data class VchatRelationRemoveMessage(val title:String?, val icon:String?, val endTime: Long?, val text:String?, val desc:String?, val btns:List<VchatRelationRemoveBtn>?, var isAgree:Int, var isReject:Int, @SerializedName("session_text") val sessionText:String?):Serializable {
    companion object {
        @JvmField var changeQuickRedirect:ChangeQuickRedirect? = null
    }
    override fun equals(other: Any?): Boolean {
        val patchRedirect = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 35350, arrayOf(Any::class.java), Boolean::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        if (this === other) return true

        if (other !is VchatRelationRemoveMessage) return false

        if (title != other.title) return false
        if (icon != other.icon) return false
        if (endTime != other.endTime) return false
        if (text != other.text) return false
        if (desc != other.desc) return false
        // Lists compare element by element, so this relies on VchatRelationRemoveBtn.equals for
        // each button.
        if (btns != other.btns) return false
        if (isAgree != other.isAgree) return false
        if (isReject != other.isReject) return false
        if (sessionText != other.sessionText) return false

        return true
    }
    
    override fun hashCode(): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35349, arrayOf<Class<*>>(), Int::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Int
        }
        var result = title?.hashCode() ?: 0
        result = 31 * result + (icon?.hashCode() ?: 0)
        // endTime is a boxed Long. A null value contributes 0, and otherwise Long.hashCode folds
        // the high and low 32 bits together.
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (btns?.hashCode() ?: 0)
        result = 31 * result + isAgree.hashCode()
        result = 31 * result + isReject.hashCode()
        result = 31 * result + (sessionText?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35348, arrayOf<Class<*>>(), String::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        return "VchatRelationRemoveMessage(title=$title, icon=$icon, endTime=$endTime, text=$text, desc=$desc, btns=$btns, isAgree=$isAgree, isReject=$isReject, sessionText=$sessionText)"
    }
    
}
