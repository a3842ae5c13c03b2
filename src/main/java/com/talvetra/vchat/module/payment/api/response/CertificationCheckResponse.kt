/*
 * Holds an optional string, nextUrl, which defaults to null, so a no-argument instance is valid;
 * equality defers to the PatchProxy hook first and otherwise compares nextUrl alone.
 */
package com.talvetra.vchat.module.payment.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class CertificationCheckResponse(
        val nextUrl:String? = null
):Serializable{

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 30722, arrayOf<Class<*>?>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {

            // A handled hook result must be a Boolean, or this cast throws ClassCastException.
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is CertificationCheckResponse) return false

        if (nextUrl != other.nextUrl) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
