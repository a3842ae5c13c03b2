/*
 * Pairs two nullable strings, bizId and certifyId, in a Serializable value whose equals returns
 * the PatchProxy hook's result when the hook reports isSupported and otherwise compares both
 * fields.
 */
package com.talvetra.vchat.module.payment.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class CertificationStartResponse(
        val bizId: String?,
        val certifyId: String?
):Serializable{

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 30737, arrayOf<Class<*>?>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {

            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is CertificationStartResponse) return false
        if (bizId != other.bizId) return false
        // Both fields must match, so instances with equal bizId but certifyId "a" versus null are
        // unequal.
        if (certifyId != other.certifyId) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
