/*
 * Holds a nullable title and goto pair as a serializable value, with equals, hashCode and toString
 * written out by hand. Each of the three first asks PatchProxy whether the static
 * changeQuickRedirect handles the call, and runs the field-by-field logic only when it does not.
 */
package com.talvetra.vchat.module_im.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class VchatRelationRemoveBtn(val title:String?, val goto:String?):Serializable {
    companion object {
        @JvmField var changeQuickRedirect:ChangeQuickRedirect? = null
    }
    override fun equals(other: Any?): Boolean {
        // If the proxy reports isSupported, its result is cast and returned instead of running the
        // comparison below.
        val patchRedirect = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 35345, arrayOf(Any::class.java), Boolean::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        if (this === other) return true

        if (other !is VchatRelationRemoveBtn) return false

        if (title != other.title) return false
        if (goto != other.goto) return false

        return true
    }
    
    override fun hashCode(): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35344, arrayOf<Class<*>>(), Int::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Int
        }
        // A null field counts as 0, so title null and goto "a" gives 31*0+97 = 97.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (goto?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 35343, arrayOf<Class<*>>(), String::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        return "VchatRelationRemoveBtn(title=$title, goto=$goto)"
    }
    

}
