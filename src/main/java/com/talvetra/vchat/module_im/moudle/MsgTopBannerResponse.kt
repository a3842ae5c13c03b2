/*
 * Serializable wrapper around a nullable list of MsgTopBannerBean entries. Its equals, hashCode
 * and toString return a PatchProxy result when one is reported as supported; otherwise they
 * compare, hash or print the list.
 */
package com.talvetra.vchat.module_im.moudle

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class MsgTopBannerResponse(
    var list: List<MsgTopBannerBean>?
): Serializable {

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(other),
                this,
                changeQuickRedirect,
                false,
                37408,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is MsgTopBannerResponse) return false

        // List equality checks elements one by one, in order, using MsgTopBannerBean.equals. Lists
        // with the same userIds in the same order therefore match even if names or statuses
        // differ, and a null list never equals an empty one.
        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37407,
                arrayOf<Class<*>>(),
                Int::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Int
        }
        // A null list hashes to 0 while an empty list hashes to 1, in line with equals treating
        // the two as different.
        return list?.hashCode() ?: 0
    }

    override fun toString(): String {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37406,
                arrayOf<Class<*>>(),
                String::class.java
            )
        if(proxyResult.isSupported){
            return proxyResult.result as String
        }
        return "MsgTopBannerResponse(list=$list)"
    }

}
