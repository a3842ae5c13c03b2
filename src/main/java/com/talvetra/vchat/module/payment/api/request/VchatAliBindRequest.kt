/*
 * Wraps one nullable string, auth_code, as a Serializable value whose equals first asks the
 * PatchProxy hook in changeQuickRedirect and falls back to comparing auth_code.
 */
package com.talvetra.vchat.module.payment.api.request

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class VchatAliBindRequest(
        val auth_code:String?
):Serializable{

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 30713, arrayOf<Class<*>?>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {

            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is VchatAliBindRequest) return false

        // Null on both sides counts as equal, so two instances whose auth_code is null compare
        // equal.
        if (auth_code != other.auth_code) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
