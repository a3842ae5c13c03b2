/*
 * Carries five nullable strings and an Int verifyStatus as a Serializable value; equals consults
 * the PatchProxy hook first, then compares every constructor property in declaration order and
 * stops at the first mismatch.
 */
package com.talvetra.vchat.module.payment.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class CertificationEndResponse(
        val verifyToken: String?,
        val requestId: String?,
        val bizId: String?,
        val name: String?,
        val number: String?,
        val verifyStatus: Int
):Serializable{

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 30727, arrayOf<Class<*>?>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {

            return result.result as Boolean
        }
        // Identity returns true before any field is compared, and a null or
        // non-CertificationEndResponse argument yields false.
        if (this === other) return true
        if (other !is CertificationEndResponse) return false
        if (verifyToken != other.verifyToken) return false
        if (requestId != other.requestId) return false
        if (bizId != other.bizId) return false
        if (name != other.name) return false
        if (number != other.number) return false
        // verifyStatus is a primitive Int compared by value, so statuses 0 and 1 give false even
        // when all five strings match.
        if (verifyStatus != other.verifyStatus) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
