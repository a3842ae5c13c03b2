/*
 * Serializable pair of nullable integer settings, one for new users and one for old users. Each
 * overridden method returns a PatchProxy result when it reports support; otherwise equals compares
 * both fields, hashCode combines them and toString prints them.
 */
package com.talvetra.vchat.module_im.moudle

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class MsgTopSwitchStatusResponse(
    var newUserRecommendEnable: Int?,
    var oldUserRecommendEnable: Int?
):Serializable {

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
                37413,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is MsgTopSwitchStatusResponse) return false

        // Both fields must match, and null is treated as different from 0 here.
        if (newUserRecommendEnable != other.newUserRecommendEnable) return false
        if (oldUserRecommendEnable != other.oldUserRecommendEnable) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37412,
                arrayOf<Class<*>>(),
                Int::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Int
        }
        // Null is folded to 0 for hashing only, so null and 0 share a hash yet stay unequal, which
        // equals permits.
        var result = newUserRecommendEnable ?: 0
        // Order matters: new=1, old=0 gives 31 * 1 + 0 = 31, while new=0, old=1 gives 1, so
        // swapped values usually hash apart.
        result = 31 * result + (oldUserRecommendEnable ?: 0)
        return result
    }

    override fun toString(): String {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37411,
                arrayOf<Class<*>>(),
                String::class.java
            )
        if(proxyResult.isSupported){
            return proxyResult.result as String
        }
        // Null fields are printed as the text null.
        return "MsgTopSwitchStatusResponse(newUserRecommendEnable=$newUserRecommendEnable, oldUserRecommendEnable=$oldUserRecommendEnable)"
    }
}
