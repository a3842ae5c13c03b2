/*
 * Serializable record of one user's display data: text fields, nullable status numbers and two
 * flags that default to false. Each overridden method first asks PatchProxy for a result and, when
 * it reports support, returns that result instead of running the local body. Equality and hashing
 * rest on userId alone, so sets, maps and distinct() collapse entries for the same user even when
 * their other fields differ.
 */
package com.talvetra.vchat.module_im.moudle

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class MsgTopBannerBean(
    var userId:String?,
    var name:String?,
    var avatar:String?,
    var sex:String?,
    var reason:String?,
    var relationStr:String?,
    var desc:String?,
    var reasonType:Int?,
    var micStatus:Int?,
    var onlineStatus:Int?,
    var label:String?,
    var roomGoto:String?,
    var isNewUser:Boolean = false,
    var isHappy:Boolean = false,
):Serializable {
    companion object{
        /**
         * Exposed as a plain static field so Java code can read and set it; it starts null and is
         * passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // Banners are considered equal when they refer to the same user.
    override fun equals(other: Any?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(other),
                this,
                changeQuickRedirect,
                false,
                37399,
                arrayOf<Class<*>>(Any::class.java),
                Boolean::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is MsgTopBannerBean) return false

        // Two beans whose userId is null both pass this check, so they are equal.
        if (other.userId != userId) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37400,
                arrayOf<Class<*>>(),
                Int::class.javaPrimitiveType
            )
        if(proxyResult.isSupported){
            return proxyResult.result as Int
        }
        // Derived from userId only, matching equals; a null userId hashes to 0, and userId "a"
        // gives 97 * 31 = 3007.
        return (userId?.hashCode() ?: 0) * 31
    }

    override fun toString(): String {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                37403,
                arrayOf<Class<*>>(),
                String::class.java
            )
        if(proxyResult.isSupported){
            return proxyResult.result as String
        }
        return "MsgTopBannerBean(userId=$userId, name=$name, avatar=$avatar, sex=$sex, reason=$reason, relationStr=$relationStr, desc=$desc, reasonType=$reasonType, micStatus=$micStatus, onlineStatus=$onlineStatus, label=$label, roomGoto=$roomGoto, isNewUser=$isNewUser, isHappy=$isHappy)"
    }

}
