/*
 * Holds four integer values for profile editing, named avatar, sign, name and birthday, as a
 * Serializable data class. Equality compares those four fields directly. hashCode and toString
 * first ask PatchProxy whether a redirect answers the call, and use the built-in logic otherwise.
 */
package com.talvetra.vchat.app.common.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.io.Serializable

data class EditUserProfileEditLimit(var avatar: Int,var sign: Int, var name: Int, var birthday: Int) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Unlike hashCode and toString, equals never consults PatchProxy, so a redirect cannot change
     * its answer. Keep it in step with hashCode: equal objects must hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditUserProfileEditLimit) return false

        if (avatar != other.avatar) return false
        if (sign != other.sign) return false
        if (name != other.name) return false
        if (birthday != other.birthday) return false

        return true
    }


    override fun hashCode(): Int {
        // When the proxy result reports isSupported, its result is cast to Int and returned, and
        // the combination below is skipped.
        var patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14942, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Int

        // Int.hashCode is the value itself, so avatar=1, sign=2, name=3, birthday=4 gives 1, then
        // 33, then 1026, then 31810.
        var result = avatar.hashCode()
        result = 31 * result + sign.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + birthday.hashCode()
        return result
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14941, arrayOf<Class<*>>(), String::class.java)
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        return "EditUserProfileEditLimit(avatar=$avatar, sign=$sign, name=$name, birthday=$birthday)"
    }
}
