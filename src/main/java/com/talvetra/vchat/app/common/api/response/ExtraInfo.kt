/*
 * Carries two nullable strings, tipImg and tip, as a Serializable data class. equals, hashCode and
 * toString each first pass their arguments to PatchProxy.proxy along with the shared
 * changeQuickRedirect. If that result reports isSupported, they return it; otherwise the usual
 * field-based logic runs.
 */
package com.talvetra.vchat.app.common.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.io.Serializable

data class ExtraInfo(
        var tipImg: String?,
		var tip: String?
):Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        // The argument goes in a one-element array whose declared type is Any, and the expected
        // return type is primitive boolean, so the result is cast to Boolean.
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 14947, arrayOf(Any::class.java), java.lang.Boolean.TYPE) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is ExtraInfo) return false

        if (tipImg != other.tipImg) return false
        if (tip != other.tip) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14946, arrayOf<Class<*>>(), Int::class.javaPrimitiveType) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Int
        // A null field contributes 0, so an instance with both fields null hashes to 0 and equals
        // any other all-null instance.
        var result = tipImg?.hashCode() ?: 0
        result = 31 * result + (tip?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14945, arrayOf<Class<*>>(), String::class.java) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        // Null fields appear as the text null in the output.
        return "ExtraInfo(tipImg=$tipImg, tip=$tip)"
    }

}
