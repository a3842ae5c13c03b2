/*
 * Holds a mutable nullable Boolean, change, and a mutable nullable String, goto, as a Serializable
 * value; equals checks the PatchProxy hook first, then compares both fields.
 */
package com.talvetra.vchat.module.payment.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class CertificationGuildBindResponse(
        var change: Boolean?,
        var goto: String?
):Serializable{

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 30732, arrayOf<Class<*>?>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {

            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is CertificationGuildBindResponse) return false
        // Because change is a nullable Boolean, null, true and false are three distinct states,
        // and null matches only null.
        if (change != other.change) return false
        if (goto != other.goto) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
