/*
 * Wraps an auction response made of a list of participant beans and one more bean of the same
 * type, read from the JSON key hoster_info. Its equals, hashCode and toString ask PatchProxy first
 * through changeQuickRedirect and return the proxy's result when isSupported. Otherwise they
 * compare, hash or print both fields.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class RoomAuctionerResponse(
    var lists: ArrayList<RoomAuctionerBean>? = null,
    @SerializedName(value = "hoster_info")
    var hosterInfo: RoomAuctionerBean? = null
) : Serializable {
    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
    override fun equals(other: Any?): Boolean {
        val constructorArgs = arrayOfNulls<Any>(1)
        constructorArgs[0] = other
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45822, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Boolean
        }
        if (this === other) return true
        if (other !is RoomAuctionerResponse) return false

        // ArrayList equality checks the size and then each element in order with
        // RoomAuctionerBean.equals. The same participants in another order make two responses
        // unequal, while two null lists are equal.
        if (lists != other.lists) return false
        if (hosterInfo != other.hosterInfo) return false

        return true
    }

    override fun hashCode(): Int {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45821, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Int
        }
        // With both fields null the result is 0. A list's hash is itself built from each bean's
        // hashCode in order, so any participant change alters it.
        var result = lists?.hashCode() ?: 0
        result = 31 * result + (hosterInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45820, arrayOf<Class<*>>(), String::class.java)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as String
        }
        return "RoomAuctionerResponse(lists=$lists, hosterInfo=$hosterInfo)"
    }
}
